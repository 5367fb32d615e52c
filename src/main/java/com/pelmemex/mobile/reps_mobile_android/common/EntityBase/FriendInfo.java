/*
 * Turns FriendData entries into rows for a sectioned list. Type 1 rows wrap one FriendData, and
 * type 0 rows carry only a header string. getFriendInfosFromChatUsers sorts the input and emits a
 * header row before each run of matching headers.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;

public class FriendInfo {
    private int type; // 0：section 1:item;
    private FriendData chatUser;
    private String header;

    public FriendInfo() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FriendData getChatUser() {
        return chatUser;
    }

    public void setChatUser(FriendData chatUser) {
        this.chatUser = chatUser;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Copies the header from chatUser once, so chatUser must be non-null. Its header must also be
     * non-null, because getFriendInfosFromChatUsers calls equalsIgnoreCase on it.
     */
    public FriendInfo(FriendData chatUser) {
        this.type = 1;
        this.chatUser = chatUser;
        this.header = chatUser.getHeader();
    }

    public static ArrayList<FriendInfo> getFriendInfosFromChatUsers(ArrayList<FriendData> list) {
        ArrayList<FriendInfo> result = new ArrayList<>();
        // When Tools.isNotEmpty rejects the list, an empty result is returned.
        if (Tools.isNotEmpty(list)) {
            // Sorts the caller's list in place by FriendData's natural order, so the caller sees
            // the new order. Rows are grouped only as far as that order puts equal headers next to
            // each other.
            Collections.sort(list);
            FriendInfo lastContactInfo = null;
            FriendInfo contactInfo;
            for (int i = 0; i < list.size(); i++) {
                contactInfo = new FriendInfo(list.get(i));
                // Compares against the first row of the current section, ignoring case. For
                // headers ["A", "a", "B"], the output is: section "A", A, a, section "B", B.
                if (lastContactInfo == null || !(contactInfo.getHeader().equalsIgnoreCase(lastContactInfo.getHeader()))) {
                    FriendInfo sectionInfo = new FriendInfo();
                    sectionInfo.setType(0);
                    sectionInfo.setHeader(contactInfo.getHeader());
                    lastContactInfo = contactInfo;
                    result.add(sectionInfo);
                }
                result.add(contactInfo);
            }
        }
        return result;
    }
}
