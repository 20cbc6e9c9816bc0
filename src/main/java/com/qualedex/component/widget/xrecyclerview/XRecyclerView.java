/*
 * Wraps any RecyclerView adapter so the list shows extra header rows, the adapter's own rows,
 * extra footer rows and a final load-more row, and adds pull-to-refresh and load-more on top.
 * WrapAdapter maps each list position to one of these sections and forwards inner positions, less
 * the header count, to the wrapped adapter. onTouchEvent resizes the refresh header while the list
 * is at its top and calls onRefresh on release; onScrolled or a footer tap calls onLoadMore. The
 * refreshing and loadingMore flags block a second request until stopRefresh or stopLoadMore clears
 * them. Neither callback fires until setXRecyclerViewListener has been called.
 */
package com.qualedex.component.widget.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.component.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header views above the adapter's rows and footer views below them, pull-to-
 * refresh through the first header row and load-more through the last footer row.
 * Row 0 is always the refresh header, so getHeaderViewsCount() is 1 when no header was added, and
 * the load-more row always counts as a footer. Changes the wrapped adapter reports are passed on at
 * the same positions: the adapter adds the header count itself
 * (HeaderFooterRecyclerAdapter.setExternalHeaderViewsCount).
 */
public class XRecyclerView extends RecyclerView {
    // View types of the rows this view adds, plus the index of the header or footer
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    private static final int TYPE_LOAD_MORE = 300000;

    /**
     * headerViews always holds the refresh header at index 0, followed by views from addHeaderView
     * in call order; footerViews holds only added views, and the load-more row is kept apart from
     * it.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private TextView refreshHeader;
    private TextView loadMoreFooter;
    /**
     * Header height in pixels (56dp) at or beyond which a release starts a refresh; it is also the
     * height the header keeps while refreshing.
     */
    private int refreshHeight;
    private WrapAdapter wrapAdapter;
    private RefreshListener listener;

    private boolean pullRefreshEnabled = true;
    /**
     * Load-more starts off, so the footer stays GONE until setPullLoadEnable(true).
     */
    private boolean pullLoadEnabled = false;
    private boolean pullLoadAutoEnabled = true;
    /**
     * refreshing and loadingMore each stay true from the request until stopRefresh or
     * stopLoadMore; canLoadMore checks both, so a page load never starts during a refresh.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Raw screen Y of the previous touch event, or -1 when no gesture is in progress.
     */
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = ScreenUtils.dp2px(context, 56);
        // The refresh header starts at height 0, so it takes no space until a pull grows it;
        // adding it first fixes it at position 0.
        refreshHeader = createRow("下拉刷新", 0);
        headerViews.add(refreshHeader);
        // The load-more row has a fixed 48dp height, converted to pixels.
        loadMoreFooter = createRow("", ScreenUtils.dp2px(context, 48));
        loadMoreFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without auto loading the footer row is tapped to load the next page.
                if (!pullLoadAutoEnabled && canLoadMore()) {
                    loadMore();
                }
            }
        });
        // Sets the footer's first text and hides it, since load-more starts disabled.
        updateFooter();
    }

    /**
     * Builds a full-width row with centered gray text; height is in pixels, and 0 makes the row
     * collapsed.
     */
    private TextView createRow(String text, int height) {
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.GRAY);
        row.setText(text);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    public void setXRecyclerViewListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        // Shows or hides the footer at once; disabling it while a load runs keeps it visible until
        // stopLoadMore.
        this.pullLoadEnabled = enable;
        updateFooter();
    }

    /**
     * true: the next page loads as soon as the last row shows; false: when the footer is tapped.
     */
    public void setPullLoadAutoEnable(boolean enable) {
        this.pullLoadAutoEnabled = enable;
        updateFooter();
    }

    /**
     * Ends a refresh by restoring the pull hint and collapsing the header to 0, which lets touch
     * pulls and load-more run again.
     */
    public void stopRefresh() {
        refreshing = false;
        refreshHeader.setText("下拉刷新");
        setRefreshHeaderHeight(0);
    }

    /**
     * Clears the load flag so the next scroll or tap can load again; updateFooter restores the
     * idle text, or hides the row if load-more was turned off in the meantime.
     */
    public void stopLoadMore() {
        loadingMore = false;
        updateFooter();
    }

    /**
     * Every position after the headers shifts, so the whole list is redrawn instead of a single
     * insert.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    /**
     * The +1 counts the load-more row, which is always the last position even when it is hidden.
     */
    public int getFooterViewsCount() {
        return footerViews.size() + 1;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Removes the old wrapper's observer so changes to the old adapter no longer reach this
        // list.
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(wrapAdapter.observer);
        }
        // A null adapter clears the wrapper, so canLoadMore stays false until a new adapter is
        // set.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /**
     * A grid set after the adapter also gets full-width header and footer rows.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Re-runs the grid setup so the new layout manager gets the span lookup; the wrapped
        // adapter also receives onAttachedToRecyclerView again.
        if (wrapAdapter != null) {
            wrapAdapter.onAttachedToRecyclerView(this);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // In auto mode any scroll that shows the last adapter row starts a load; the flag set by
        // loadMore stops repeats while the page loads.
        if (pullLoadAutoEnabled && canLoadMore() && isLastRowVisible()) {
            loadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Screen coordinates are used; when lastY is -1 the first event of a gesture seeds it, so
        // the first move does not jump.
        float y = e.getRawY();
        if (lastY == -1) {
            lastY = y;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The header follows half the finger's travel while the list is at its top.
                int height = refreshHeader.getLayoutParams().height;
                // Example: a header at 0 and a 120px downward move give 60; an upward move shrinks
                // it, and the height never goes below 0.
                int newHeight = Math.max(0, height + (int) ((y - lastY) / 2));
                lastY = y;
                // The header is only resized when it is already open or the pull opens it, so an
                // upward drag with the header closed falls through to normal scrolling. Returning
                // true keeps the list from also scrolling by the same move.
                if (pullRefreshEnabled && !refreshing && isOnTop() && (newHeight > 0 || height > 0)) {
                    // Past refreshHeight the hint switches to the release text.
                    refreshHeader.setText(newHeight >= refreshHeight ? "松开刷新" : "下拉刷新");
                    setRefreshHeaderHeight(newHeight);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // A pull that never opened the header, or one made during a refresh, leaves the
                // header as it is.
                if (!refreshing && refreshHeader.getLayoutParams().height > 0) {
                    // Only a real ACTION_UP at or past the threshold, with a listener set, starts
                    // a refresh; a cancel or a short pull collapses the header. Example: with
                    // refreshHeight at 168px (56dp at density 3), a header at 170 refreshes and
                    // one at 150 closes.
                    if (e.getActionMasked() == MotionEvent.ACTION_UP
                            && refreshHeader.getLayoutParams().height >= refreshHeight && listener != null) {
                        refreshing = true;
                        refreshHeader.setText("正在刷新...");
                        setRefreshHeaderHeight(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setRefreshHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        // Down, up and any move not used for the header still reach RecyclerView, so taps and
        // flings work as usual.
        return super.onTouchEvent(e);
    }

    /**
     * The refresh header is laid out at the top, so the list shows its first row.
     */
    private boolean isOnTop() {
        // getParent() == this means the header row is attached to this list now; a top at or below
        // the top padding means nothing above it is scrolled off.
        return refreshHeader.getParent() == this && refreshHeader.getTop() >= getPaddingTop();
    }

    /**
     * Setting the params again makes the view request a layout at the new height.
     */
    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = height;
        refreshHeader.setLayoutParams(lp);
    }

    private boolean canLoadMore() {
        // Needs a listener to call, an adapter, load-more enabled, and no refresh or load already
        // running.
        return listener != null && wrapAdapter != null && pullLoadEnabled && !loadingMore && !refreshing;
    }

    /**
     * Example: refresh header only, 10 rows and no footers give an item count of 12 and a footer
     * count of 1, so any visible position of 10 or more counts.
     */
    private boolean isLastRowVisible() {
        LayoutManager manager = getLayoutManager();
        int last = NO_POSITION;
        // GridLayoutManager extends LinearLayoutManager, so grids are covered too; any other
        // manager, such as a staggered grid, leaves last at NO_POSITION and auto load never fires.
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        // The last row of the wrapped adapter, or the last header when it has none
        return last != NO_POSITION && last >= wrapAdapter.getItemCount() - getFooterViewsCount() - 1;
    }

    private void loadMore() {
        // The flag and footer text change before the callback, so a listener that calls
        // stopLoadMore synchronously still ends idle.
        loadingMore = true;
        updateFooter();
        listener.onLoadMore();
    }

    private void updateFooter() {
        // The row stays visible while a load runs, even if load-more was just disabled.
        loadMoreFooter.setVisibility(pullLoadEnabled || loadingMore ? VISIBLE : GONE);
        loadMoreFooter.setText(loadingMore ? "正在加载..." : pullLoadAutoEnabled ? "上拉加载更多" : "点击加载更多");
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Header rows, the adapter's rows, footer rows, then the load-more row.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;
        /**
         * Registered in the constructor and unregistered by setAdapter when the adapter is
         * replaced.
         */
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        };

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(observer);
        }

        private boolean isInner(int position) {
            // Example: with 2 headers and 5 rows, positions 2 to 6 are inner.
            return position >= headerViews.size() && position < headerViews.size() + adapter.getItemCount();
        }

        private boolean isFixedType(int viewType) {
            // Any type from 100000 to 300000 counts as a row this view added; all header, footer
            // and load-more types fall in that range.
            return viewType >= TYPE_HEADER && viewType <= TYPE_LOAD_MORE;
        }

        @Override
        public int getItemCount() {
            // Headers, inner rows, footers, plus 1 for the load-more row, so an empty adapter
            // still yields at least 2 rows.
            return headerViews.size() + adapter.getItemCount() + footerViews.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: 1 header, 3 rows and 2 footers: position 0 is 100000, positions 1 to 3 ask
            // the wrapped adapter about 0 to 2, positions 4 and 5 are 200000 and 200001, and
            // position 6 is the load-more type.
            int innerEnd = headerViews.size() + adapter.getItemCount();
            if (position < headerViews.size()) {
                return TYPE_HEADER + position;
            } else if (position < innerEnd) {
                return adapter.getItemViewType(position - headerViews.size());
            } else if (position < innerEnd + footerViews.size()) {
                return TYPE_FOOTER + position - innerEnd;
            }
            return TYPE_LOAD_MORE;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (!isFixedType(viewType)) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // Fixed types return the stored view itself, not a new one, so each fixed type maps to
            // exactly one view instance.
            View view = viewType == TYPE_LOAD_MORE ? loadMoreFooter
                    : viewType >= TYPE_FOOTER ? footerViews.get(viewType - TYPE_FOOTER) : headerViews.get(viewType - TYPE_HEADER);
            // Added views without params get full width and their own height; the refresh and
            // load-more rows already have theirs.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows have nothing to bind.
            if (isInner(position)) {
                adapter.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isInner(position)) {
                adapter.onBindViewHolder(holder, position - headerViews.size(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView);
            // Grid layouts need a span lookup that gives fixed rows the whole width.
            if (getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
                GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
                // If a WrapSpanSizeLookup is already installed, its inner lookup is reused, so
                // repeated calls do not stack wrappers.
                final GridLayoutManager.SpanSizeLookup inner = lookup instanceof WrapSpanSizeLookup
                        ? ((WrapSpanSizeLookup) lookup).inner : lookup;
                grid.setSpanSizeLookup(new WrapSpanSizeLookup(inner) {
                    @Override
                    public int getSpanSize(int position) {
                        // Example: with 3 spans and 1 header, position 0 spans 3 and position 1
                        // asks the inner lookup about row 0.
                        return isInner(position) ? inner.getSpanSize(position - headerViews.size()) : grid.getSpanCount();
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // Only inner rows are reported to the wrapped adapter; fixed rows in a staggered grid
            // are made full span here instead.
            if (!isFixedType(holder.getItemViewType())) {
                adapter.onViewAttachedToWindow(holder);
            } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isFixedType(holder.getItemViewType())) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isFixedType(holder.getItemViewType())) {
                adapter.onViewRecycled(holder);
            }
        }
    }

    /**
     * Keeps the lookup it wraps so onAttachedToRecyclerView can find and reuse it.
     */
    private abstract static class WrapSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        final GridLayoutManager.SpanSizeLookup inner;

        WrapSpanSizeLookup(GridLayoutManager.SpanSizeLookup inner) {
            this.inner = inner;
        }
    }
}
