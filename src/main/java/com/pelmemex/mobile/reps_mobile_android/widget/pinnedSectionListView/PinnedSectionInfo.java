/*
 * Turns a list of PinnedItemContent into a flat list for a sectioned list view. The input is
 * sorted, and a header row is inserted before each run of items whose headers match
 * case-insensitively, while sections records where each run starts.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView;

import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;

public class PinnedSectionInfo {

    private ArrayList<PinnedSectionItem> items;

    private ArrayList<Integer> sections;

    public PinnedSectionInfo(ArrayList<PinnedSectionItem> items, ArrayList<Integer> sections) {
        this.items = items;
        this.sections = sections;
    }

    public PinnedSectionInfo() {
    }

    public PinnedSectionInfo(ArrayList<PinnedItemContent> itemList) {
        if (Tools.isNotEmpty(itemList)) {
            // Sorts the caller's list in place using each element's compareTo, so items with equal
            // headers become adjacent; the grouping below depends on that order.
            Collections.sort(itemList);
            items = new ArrayList<>();
            sections = new ArrayList<>();
            PinnedSectionItem lastItem = null;
            for (int i = 0; i < itemList.size(); i++) {
                PinnedSectionItem contactItem = new PinnedSectionItem(itemList.get(i));
                if (lastItem == null
                        || !contactItem.getHeader().equalsIgnoreCase(
                        lastItem.getHeader())) {
                    // insert a section header item before the first item of each group
                    PinnedSectionItem contactItem1 = new PinnedSectionItem();
                    contactItem1.setType(0);
                    contactItem1.setHeader(contactItem.getHeader());
                    lastItem = contactItem;
                    // Records i, the position in the sorted input, not the position in items: for
                    // A1, A2, B1, items becomes [A, A1, A2, B, B1] and sections becomes [0, 2].
                    sections.add(i);
                    items.add(contactItem1);
                }
                items.add(contactItem);
            }
        }
    }

    public ArrayList<PinnedSectionItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<PinnedSectionItem> items) {
        this.items = items;
    }

    public ArrayList<Integer> getSections() {
        return sections;
    }

    public void setSections(ArrayList<Integer> sections) {
        this.sections = sections;
    }
}
