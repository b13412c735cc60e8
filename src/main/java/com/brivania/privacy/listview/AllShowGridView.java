/*
 * Grid that takes the height of all its rows instead of scrolling, for use inside a scrolling
 * parent.
 */
package com.brivania.privacy.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 此 GridView 按全部条目测量高度，实现其高度自适应。
 */
public class AllShowGridView extends GridView {

    public AllShowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size it can carry. AT_MOST with that size lets the grid measure every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
