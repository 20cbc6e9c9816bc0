/*
 * Tracks a vertical scroll offset for a RecyclerView with a LinearLayoutManager, keeps it between
 * 0 and a threshold, and reports it to the subclass on each qualifying scroll event. The value is
 * clamped and reported first and only then advanced by dy. Each report therefore reflects the
 * offset as it stood before the current event.
 */
package com.qualedex.myapplication.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class ScrollOffsetListener extends RecyclerView.OnScrollListener {

    /**
     * Running sum of dy, clamped to 0..threshold before each report.
     */
    private int scrollOffset = 0;
    private int threshold;
    private boolean scrollEnabled = true;

    public ScrollOffsetListener(int threshold) {
        this.threshold = threshold;
    }

    public abstract void onThresholdReached();

    public abstract void onScrollOffsetChanged(int scrollOffset);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast requires a LinearLayoutManager or a subclass of it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        // Updates run only when the first visible position is at least 1 or dy is not positive.
        if (first >= 1 || dy <= 0) {
            clampScrollOffset();
            onScrollOffsetChanged(scrollOffset);
            // Example with threshold 100: an offset of 90 and dy of 30 reports 90, then becomes
            // 120. The next downward event clamps it to 100 and reports 100, after which further
            // downward scrolling adds nothing.
            if ((scrollOffset < threshold && dy > 0) || (scrollOffset > 0 && dy < 0)) {
                scrollOffset += dy;
            }
        }
    }

    private void clampScrollOffset() {
        if (scrollOffset > threshold) {
            scrollOffset = threshold;
        } else if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }
}
