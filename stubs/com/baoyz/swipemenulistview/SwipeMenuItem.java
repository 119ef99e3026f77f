// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry we
// reach serves: one button of a swipe menu, shown as its icon on its background.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private int width, icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    int getWidth() {
        return width;
    }

    ImageView createView() {
        ImageView view = new ImageView(context);
        view.setBackground(background);
        view.setImageResource(icon);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }
}
