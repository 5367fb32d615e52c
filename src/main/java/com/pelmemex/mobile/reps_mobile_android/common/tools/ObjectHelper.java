package com.pelmemex.mobile.reps_mobile_android.common.tools;

import java.util.ArrayList;

public class ObjectHelper {

    // Returns true when the list is non-null and has elements
    public static <T> boolean objectArrayIsEnpty(ArrayList<T> list) {

        // Null and empty lists both keep this false.
        boolean rs = false;
        if (list != null && list.size() > 0) {
            rs = true;
        }
        return rs;
    }

}
