/*
 * Sorts DropDownItem objects by key, read as an integer and ascending; any other object fails the
 * cast, and a non-numeric key throws NumberFormatException.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.DropDownItem;

import java.util.Comparator;

/**
 * 课程排序
 *
 */
public class CourseComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        DropDownItem s1=(DropDownItem)lhs;
        DropDownItem s2=(DropDownItem)rhs;
        return Integer.parseInt(s1.getKey())-Integer.parseInt(s2.getKey());

    }
}
