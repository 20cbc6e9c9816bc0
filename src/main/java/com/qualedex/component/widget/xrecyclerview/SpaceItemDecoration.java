/*
 * Adds fixed pixel gaps around RecyclerView items and skips the header rows of an XRecyclerView.
 * The constructor converts the dp gap to pixels once. getItemOffsets then chooses which sides get
 * the gap from the layout manager type and from the orientation passed in at construction.
 */
package com.qualedex.component.widget.xrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    private int orientation;

    public SpaceItemDecoration(Context context, int orientation, int space) {
        this.orientation = orientation;
        // dp转px
        spacing = dpToPx(context, space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 获取outRect来设置偏移
        XRecyclerView xRecyclerView = (XRecyclerView) parent;
        // 减去HeaderView的数量（因为layoutPosition包含HeaderView）
        int layoutPosition = xRecyclerView.getChildAdapterPosition(view) - xRecyclerView.getHeaderViewsCount();

        if (layoutPosition >= 0) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();

            // This test must come before the LinearLayoutManager one, because GridLayoutManager is
            // a subclass and would otherwise take the linear branch.
            if (manager instanceof GridLayoutManager) {
                // Each grid cell gets the gap on its left, right and top, so neighbouring columns
                // end up two gaps apart, outer edges get one gap, and no cell gets a bottom gap.
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
            } else if (manager instanceof LinearLayoutManager) {
                if (orientation == LinearLayoutManager.VERTICAL) {  //垂直
                    outRect.bottom = spacing;
                } else {
                    outRect.right = spacing;
                }
            }
        }
    }

    /**
     * dp转px
     */
    private int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
