package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.text.TextUtils;

public class MobileUtils {


    /**
     * Determine whether the string is a mobile phone number
     * @param mobiles
     * @return    true if it matches, false otherwise or if empty
     */
    public  static boolean  isMobileNO(String mobiles){
        // matches() needs the whole string to match, so only exactly 11 digits pass.
        String telRegex="[1][34578]\\d{9}";// first digit 1, second digit one of 3,4,5,7,8, then 9 more digits
        if(TextUtils.isEmpty(mobiles)) return  false;
        else return  mobiles.matches(telRegex);
    }


    /**
     * China Telecom carrier mobile phone regular judgment
     * @param mobiles
     * @return   true if it matches, false otherwise or if empty
     */

    public  static boolean  isTelecomMobile(String mobiles){
        // Same length rule as isMobileNO, with the third digit also limited.
        String telRegex="[1][34578][01379]\\d{8}";// first digit 1, second digit one of 3,4,5,7,8, third one of 0,1,3,7,9, then 8 more digits
        if(TextUtils.isEmpty(mobiles)) return  false;
        else return  mobiles.matches(telRegex);
    }
}
