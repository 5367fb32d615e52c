/*
 * Turns a list of ChatUser objects into rows for a contact list, where user rows have type 1 and a
 * header-only row with type 0 is placed before a user whenever the header changes.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;

// 这个类用来将传过来的用户的信息和类型联系起来,类型分为内容和头部两种.
public class ContactInfo
{
    private int type;
    private ChatUser chatUser;
    private String header;

    public ContactInfo()
    {
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public ChatUser getChatUser()
    {
        return chatUser;
    }

    public void setChatUser(ChatUser chatUser)
    {
        this.chatUser = chatUser;
    }

    public String getHeader()
    {
        return header;
    }

    public void setHeader(String header)
    {
        this.header = header;
    }

    public ContactInfo(ChatUser chatUser)
    {
        this.type = 1;
        this.chatUser = chatUser;
        this.header = chatUser.getHeader();
    }

    // 返回一个ContactInfo的数组,此处获取到的数组是带头部分的
    public static ArrayList<ContactInfo> getContactInfosFromChatUsers(ArrayList<ChatUser> chatUsers)
    {
        ArrayList<ContactInfo> contactInfos = new ArrayList<>();
        // When Tools.isNotEmpty rejects the list, an empty list is returned.
        if (Tools.isNotEmpty(chatUsers))
        {
            // 按ChatUser的自然顺序排序
            Collections.sort(chatUsers);

            // The sort above reorders the caller's list in place, so the caller's list comes back
            // sorted.
            ContactInfo lastContactInfo = null;

            for (int i = 0; i < chatUsers.size(); i++)
            {
                ContactInfo currentContactInfo = new ContactInfo(chatUsers.get(i));

                // Compares with the first user of the current run, ignoring case, so headers "a"
                // and "A" share one header row, which shows the first user's spelling; e.g. sorted
                // headers A, a, B give head A, A, a, head B, B. Grouping holds only if the sort
                // places equal headers next to each other, and a null header on any user after the
                // first throws.
                if (lastContactInfo == null || !currentContactInfo.getHeader().equalsIgnoreCase(lastContactInfo.getHeader()))
                {
                    // 标题, 头部
                    ContactInfo head = new ContactInfo();
                    // 因为不是用户信息,是头部,所以type值为0
                    head.setType(0);
                    head.setHeader(currentContactInfo.getHeader());
                    lastContactInfo = currentContactInfo;
                    contactInfos.add(head);
                }
                contactInfos.add(currentContactInfo);
            }
        }
        return contactInfos;
    }
}
