/*
 * Puts a fixed gap on every item except the one at adapter position 0: a top inset in vertical
 * orientation, and a right inset for any other orientation value. The gap is given in dp and
 * converted to pixels once in the constructor.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    
    private int space;

    public SpaceItemDecoration(Context context, int dpSpace) {
        this(context, LinearLayoutManager.VERTICAL, dpSpace);
    }

    public SpaceItemDecoration(Context context, int orientation, int dpSpace) {
        this.orientation = orientation;
        this.space = dpToPx(context, dpSpace);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no known position gets NO_POSITION (-1), which is not 0, so it still gets
        // the gap.
        int position = parent.getChildAdapterPosition(view);

        if (position != 0) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                // do not first item
                outRect.top = space;
            } else {
                outRect.right = space;
            }
        }
    }

    private int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which truncates to 5.
        return (int) (value * scale + 0.5f);
    }
}
