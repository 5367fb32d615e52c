/*
 * Builds a sectioned contact list from DbUserInfo records: items gets a header row before each run
 * of equal headers followed by that run's UsersFriendInfo rows, and sections records the index in
 * items of each header row.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersFriendInfo;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;

public class ContactSectionInfo
{
    private ArrayList<UsersFriendInfo> items;
    private ArrayList<Integer> sections;

    public ContactSectionInfo(ArrayList<DbUserInfo> dbUserInfoes)
    {
        // For an empty list items and sections stay null, and the sort below reorders the caller's
        // list in place.
        if (Tools.isNotEmpty(dbUserInfoes))
        {
            // 排序
            Collections.sort(dbUserInfoes);

            items = new ArrayList<>();
            sections = new ArrayList<>();
            UsersFriendInfo lastItem = null;
            for (int i = 0; i < dbUserInfoes.size(); i++)
            {
                UsersFriendInfo currentItem = new UsersFriendInfo(dbUserInfoes.get(i));
                if (lastItem == null || !currentItem.getHeader().equalsIgnoreCase(lastItem.getHeader()))
                {
                    UsersFriendInfo head = new UsersFriendInfo();
                    head.setType(0);
                    head.setHeader(currentItem.getHeader());
                    lastItem = currentItem;
                    // 添加(头)的位置点
                    sections.add(items.size());
                    items.add(head);
                }
                items.add(currentItem);

            }

        }
    }

    public ArrayList<UsersFriendInfo> getItems()
    {
        return items;
    }

    public void setItems(ArrayList<UsersFriendInfo> items)
    {
        this.items = items;
    }

    public ArrayList<Integer> getSections()
    {
        return sections;
    }

    public void setSections(ArrayList<Integer> sections)
    {
        this.sections = sections;
    }
}
