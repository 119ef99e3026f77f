// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry we
// reach serves: a ListView where a swipe across a row in the set direction opens that row's menu,
// built by the creator, over the row; tapping item i calls the listener with that row and i.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_RIGHT = 1;
    private static final int DIRECTION_LEFT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private int direction = DIRECTION_LEFT;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private float downX;
    private int downPosition;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downPosition = pointToPosition((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION
                && (event.getX() - downX) * direction > getWidth() / 4f) {
            // The menu opens only after the finger lifts past a quarter of the view's width, as a
            // popup laid over the row. The library instead slides the row aside with the finger to
            // uncover the menu.
            openMenu(downPosition);
        }
        return super.onTouchEvent(event);
    }

    private void openMenu(final int position) {
        if (menuCreator == null) return;
        final SwipeMenu menu = new SwipeMenu();
        menuCreator.create(menu);
        View row = getChildAt(position - getFirstVisiblePosition());
        LinearLayout bar = new LinearLayout(getContext());
        final PopupWindow popup = new PopupWindow(bar, LinearLayout.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            View button = items.get(i).createView();
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap closes the menu and the listener's return value is ignored. The
                    // library keeps the menu open when the listener returns true.
                    popup.dismiss();
                    if (menuItemClickListener != null) menuItemClickListener.onMenuItemClick(position, menu, index);
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(items.get(i).getWidth(), row.getHeight()));
        }
        popup.showAsDropDown(row, 0, -row.getHeight());
    }
}
