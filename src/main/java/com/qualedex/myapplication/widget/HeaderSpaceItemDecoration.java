/*
 * Adds pixel gaps to the data items of an XRecyclerView and leaves its header and footer views
 * alone, except that a non-data view at adapter position 0 gets a separate top gap. Positions are
 * made relative to the data by subtracting the header count. Grid layouts get a top gap plus a
 * half gap on one side; linear layouts get a gap on top or on the right, depending on orientation.
 * The item gap is converted from dp once in the constructor, while the first-view gap is set later
 * through setTopSpace.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;

public class HeaderSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    
    /**
     * Item gap in pixels, converted from the dp value given to the constructor.
     */
    private int space;

    /**
     * Gap above a non-data view at adapter position 0. It is stored as given, with no dp
     * conversion, and stays 0 until setTopSpace is called.
     */
    private int topSpace;

    public HeaderSpaceItemDecoration(Context context, int dpSpace) {
        this(context, LinearLayoutManager.VERTICAL, dpSpace);
    }

    public HeaderSpaceItemDecoration(Context context, int orientation, int dpSpace) {
        this.orientation = orientation;
        this.space = dpToPx(context, dpSpace);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires the decoration to be attached to an XRecyclerView; any other
        // RecyclerView throws ClassCastException here.
        XRecyclerView xRecyclerView = (XRecyclerView) parent;
        int dataSize = xRecyclerView.getAdapter().getItemCount();

        int adapterPosition = parent.getChildAdapterPosition(view);
        int position = adapterPosition - xRecyclerView.getHeaderViewsCount();
        // Example: 2 headers, 1 footer and an adapter count of 13 give 10 data items, so adapter
        // position 5 becomes data position 3.
        int itemCount = dataSize - xRecyclerView.getHeaderViewsCount() - xRecyclerView.getFooterViewsCount();

        if (position >= 0 && position < itemCount) {
            RecyclerView.LayoutManager layout = parent.getLayoutManager();
            if (layout instanceof GridLayoutManager) {
                outRect.left = space / 2;
                outRect.right = space / 2;
                outRect.top = space;
                // Even data positions lose the left inset and odd ones lose the right inset. With
                // space 20, position 2 gets left 0 and right 10, and position 3 gets left 10 and
                // right 0.
                if (position % 2 == 0) {
                    outRect.left = 0;
                } else {
                    outRect.right = 0;
                }
            } else if (layout instanceof LinearLayoutManager) {
                if (orientation == LinearLayoutManager.VERTICAL) {
                    outRect.top = space;
                } else {
                    outRect.right = space;
                }
            }
        } else if (adapterPosition == 0){
            outRect.top = topSpace;
        }
    }

    /**
     * Rounds to the nearest pixel: 8 dp at density 1.5 gives 12 + 0.5, which truncates to 12.
     */
    private int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    public void setTopSpace(int topSpace) {
        this.topSpace = topSpace;
    }
}
