/*
 * Wraps a DbUserInfo as one entry of a contacts-style list. Entries of type 1 hold a user, and
 * entries of type 0 are group rows carrying only a header. The static builder sorts the users and
 * puts a type 0 row before each run of users sharing a header, ignoring case.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;

public class UsersFriendInfo {
    private DbUserInfo chatUser;
    private int type;
    private String header;
    private int isChoose;

    public int getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }

    public UsersFriendInfo() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DbUserInfo getChatUser() {
        return chatUser;
    }

    public void setChatUser(DbUserInfo chatUser) {
        this.chatUser = chatUser;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Copies the header from chatUser once, so later changes to the user's header are not
     * reflected here. chatUser must be non-null because getHeader is called on it.
     */
    public UsersFriendInfo(DbUserInfo chatUser) {
        this.type = 1;
        this.chatUser = chatUser;
        header = chatUser.getHeader();
    }

    public UsersFriendInfo(DbUserInfo chatUser, int isChoose) {
        this.type = 1;
        this.chatUser = chatUser;
        header = chatUser.getHeader();
        this.isChoose = isChoose;
    }

    /**
     * 由用户列表构造带通讯录结构的好友列表
     */
    public static ArrayList<UsersFriendInfo> getFriendInfosFromChatUsers(ArrayList<DbUserInfo> users){
        ArrayList<UsersFriendInfo> usersFriendInfos=new ArrayList<>();
        if (Tools.isNotEmpty(users)){
            // Sorts the caller's own list in place by DbUserInfo's ordering. The grouping below
            // relies on that order putting equal headers next to each other.
            Collections.sort(users);//先排序
            UsersFriendInfo lastContactInfo = null;
            for (int i = 0; i < users.size(); i++) {
                UsersFriendInfo contactInfo = new UsersFriendInfo(users.get(i));
                // Compares against the first contact of the current group, ignoring case. For
                // example, headers A, a, B give [group A, A, a, group B, B]. A header that
                // reappears after a different one starts a second group.
                if (lastContactInfo==null||(!contactInfo.getHeader().equalsIgnoreCase(lastContactInfo.getHeader()))){
                    UsersFriendInfo groupInfo = new UsersFriendInfo();
                    groupInfo.setType(0);
                    groupInfo.setHeader(contactInfo.getHeader());
                    lastContactInfo=contactInfo;
                    usersFriendInfos.add(groupInfo);
                }
                usersFriendInfos.add(contactInfo);
            }
        }
        return usersFriendInfos;
    }
}
