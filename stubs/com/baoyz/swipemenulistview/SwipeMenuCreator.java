// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry we
// reach serves: builds the menu of a row when it is swiped open.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
