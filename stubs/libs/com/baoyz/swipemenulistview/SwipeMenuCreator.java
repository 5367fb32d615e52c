// Stand-in for the baoyz SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves: own code written from its callers.
package com.baoyz.swipemenulistview;

/**
 * Stand-in for the baoyz SwipeMenuListView library (not served): fills the menu of a new row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
