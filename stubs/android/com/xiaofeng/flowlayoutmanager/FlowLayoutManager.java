/*
 * A small working replacement, written here from its callers, for the part of xiaofeng's FlowLayoutManager library
 * (com.xiaofeng.android:flowlayoutmanager) that the app uses; no registry serves that library to this build.
 */
package com.xiaofeng.flowlayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out like words in a paragraph: from the start of a line to its end, then on the next line.
 * All items are laid out, so the list grows to hold them (for short lists of chips, such as a run's medals).
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    public FlowLayoutManager() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    /**
     * canScrollVertically is not overridden, so this stub never scrolls, unlike the library's
     * manager, which scrolls vertically.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            return;
        }

        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        int x = start;
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean rightToLeft = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        for (int position = 0; position < itemCount; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;

            // An item that does not fit on the line starts the next one (unless it is the line's first)
            if (x + width > end && x > start) {
                x = start;
                y += lineHeight;
                lineHeight = 0;
            }

            int left = rightToLeft ? getWidth() - x - width : x;
            layoutDecoratedWithMargins(view, left, y, left + width, y + height);
            x += width;
            lineHeight = Math.max(lineHeight, height);
        }
    }
}
