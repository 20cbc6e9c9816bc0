/*
 * Paged list screen base: initData builds a pull-to-refresh XRecyclerView, a page loading, empty
 * and error layout and a scroll-to-top button, then installs the subclass's adapter. The paging
 * state is pageIndex, which starts at 1: reloadData resets it and calls requestData, loadNextPage
 * increments it and calls loadPage, and the subclass reports back with setData on success or
 * showError on failure. setData replaces the rows on page 1 and appends otherwise, enabling
 * pull-up loading only while fewer items are held than the reported total. Every result ends the
 * refresh and load-more animations.
 */
package com.qualedex.myapplication.ui.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.widget.PageLoadingLayout;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

import java.util.List;

public abstract class BaseListActivity<T> extends BaseActivity implements HeaderFooterRecyclerAdapter.OnChildClickListener, HeaderFooterRecyclerAdapter.OnItemClickListener {

    private XRecyclerView recyclerView;
    private LinearLayout headerContainer;
    private PageLoadingLayout pageLoadingLayout;
    private ImageView scrollTopButton;
    private ContextAdapter<T> adapter;
    private TextView emptyTextView;
    private int pageIndex = 1;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_xrecyclerview);

        // Go to top button
        scrollTopButton = (ImageView) findViewById(R.id.btn_scroll_top);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
        scrollTopButton.setVisibility(View.GONE);

        // HeaderView Container
        headerContainer = (LinearLayout) findViewById(R.id.layout_header_container);
        // Runs before the recycler view and adapter are set up.
        onHeaderContainerReady(headerContainer);

        // Pagination View
        pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.pageLoadingView);
        pageLoadingLayout.setLoadingMessage("");
        pageLoadingLayout.setEmptyMessage("暂无数据");
        pageLoadingLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry calls requestData directly, keeping pageIndex as showError left it and
                // skipping the loading view that reloadData would show.
                requestData();
            }
        });

        // XRecyclerView
        recyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setPullLoadEnable(false);  // 禁用上拉加载
        recyclerView.setPullLoadAutoEnable(true);   // 是否自动滑到已到列表底部自动加载
        recyclerView.setXRecyclerViewListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-top button stays hidden while the first child's position is below 3.
                View childView = recyclerView.getChildAt(0);
                if(recyclerView.getChildAdapterPosition(childView) < 3) {
                    scrollTopButton.setVisibility(View.GONE);
                } else {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // The hook runs before the adapter is built, so header views a subclass adds here are
        // included in the count passed to setExternalHeaderViewsCount.
        onRecyclerViewReady(recyclerView);

        // adapter
        adapter = createAdapter();
        adapter.setExternalHeaderViewsCount(recyclerView.getHeaderViewsCount());
        adapter.setOnItemClickListener(this);
        adapter.setOnChildClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 刷新列表
     */
    protected void refreshData() {
        // Clears the list in place, so reloadData finds it empty and shows the full-page loading
        // view.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        reloadData();
    }

    /**
     * 下拉刷新
     */
    protected void reloadData() {
        pageIndex = 1;
        recyclerView.setPullLoadEnable(false);
        // The full-page loading view appears only for an empty list; a pull refresh over existing
        // rows keeps them visible.
        if (adapter.getItemCount() == 0) {
            showLoadingView();
        }
        requestData();
    }

    /**
     * 下一页
     */
    protected void loadNextPage() {
        // Incremented before the request; showError steps it back, so a failed page is asked for
        // again next time.
        pageIndex++;
        loadPage(pageIndex);
    }

    /**
     * 获取数据后设置
     */
    protected void setData(List<T> list, int totalSize) {
        // Example with a total of 45 and pages of 20: page 1 replaces the rows and holds 20 (below
        // 45, load-more on), page 2 appends to 40 (on), and page 3 appends to 45 (off).
        if (getPageIndex() == 1) {
            replaceData(list, totalSize);
        } else {
            appendData(list, totalSize);
        }
    }

    protected void replaceData(List<T> list, int totalSize) {
        adapter.replaceData(list);
        if (adapter.getData().size() < totalSize) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }
        updateViewState(0);

        adapter.notifyDataSetChanged();
    }

    protected void appendData(List<T> list, int totalSize) {
        adapter.appendData(list);
        if (adapter.getData().size() < totalSize) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }
        updateViewState(0);

        adapter.notifyDataSetChanged();
    }

    protected void showError(String errorMsg) {
        // A failed page-3 load leaves pageIndex at 2, so the next loadNextPage asks for page 3
        // again; a failure on page 1 leaves it at 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // When the list is empty the error fills the page with a retry button. Otherwise the
        // content stays and the message appears as a toast.
        if (adapter.getItemCount() == 0) {
            pageLoadingLayout.setErrorMessage(errorMsg);
            pageLoadingLayout.showError();
        } else {
            pageLoadingLayout.showContent();
            showToast(errorMsg);
        }
        updateViewState(1);
    }

    /**
     * A result of 0 means data arrived and picks the empty or content view; any other value, as
     * from showError, leaves that view alone and only stops the refresh and load-more animations.
     * The empty footer is hidden first on every call.
     */
    private void updateViewState(int result) {
        if (emptyTextView != null) {
            emptyTextView.setVisibility(View.GONE);
        }
        if (result == 0) {
            if (adapter.getItemCount() == 0) {
                // With exactly one header view the whole page shows the empty state; with any
                // other count the content stays visible and a "暂无数据" footer is shown instead.
                if (recyclerView.getHeaderViewsCount() == 1) {
                    pageLoadingLayout.showEmpty();
                } else {
                    pageLoadingLayout.showContent();
                    if (emptyTextView != null) {
                        emptyTextView.setVisibility(View.VISIBLE);
                    } else {
                        // The footer is inflated and added once; later empty results only make the
                        // same text view visible again.
                        View view = LayoutInflater.from(this).inflate(R.layout.adapter_text_item, null);
                        emptyTextView = (TextView) view.findViewById(R.id.tv_content);
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyTextView.setText("暂无数据");

                        recyclerView.addFooterView(view);
                    }
                }
            } else {
                pageLoadingLayout.showContent();
            }
        }
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    protected void showLoadingView() {
        pageLoadingLayout.showLoading();
    }

    protected XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected ContextAdapter<T> getAdapter() {
        return adapter;
    }

    protected int getPageIndex() {
        return pageIndex;
    }

    protected void clearAdapter() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
    }

    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
    }

    protected abstract void requestData();

    /**
     * Called once from initData; the returned adapter is what getAdapter returns and what setData
     * fills.
     */
    protected abstract ContextAdapter createAdapter();

    protected abstract void loadPage(int pageIndex);

}
