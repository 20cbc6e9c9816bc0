/*
 * Fragment form of the paged list: bindViews wires the same XRecyclerView, page loading layout,
 * scroll-to-top button and subclass adapter into the fragment_xrecyclerview layout, and the same
 * pageIndex cycle applies. reloadData resets to page 1 and calls requestData, loadNextPage
 * increments the index and calls loadPage, and the subclass answers with setData or showError.
 * Here both the empty and error buttons restart from page 1, and an empty result always shows the
 * full-page empty state.
 */
package com.qualedex.myapplication.ui.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualedex.component.widget.PageLoadingLayout;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements HeaderFooterRecyclerAdapter.OnChildClickListener, HeaderFooterRecyclerAdapter.OnItemClickListener {

    private XRecyclerView recyclerView;
    private LinearLayout headerContainer;
    private PageLoadingLayout pageLoadingLayout;
    private ImageView scrollTopButton;
    private ContextAdapter<T> adapter;
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xrecyclerview;
    }

    @Override
    protected void bindViews() {
        // Go top button
        scrollTopButton = (ImageView) findView(R.id.btn_scroll_top);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
        scrollTopButton.setVisibility(View.GONE);

        // HeaderView container
        headerContainer = (LinearLayout) findView(R.id.layout_header_container);
        // Runs before the recycler view and adapter are set up.
        onHeaderContainerReady(headerContainer);

        // Pagination View
        pageLoadingLayout = (PageLoadingLayout) findView(R.id.pageLoadingView);
        pageLoadingLayout.setLoadingMessage("");
        pageLoadingLayout.setEmptyMessage("暂无数据");
        // Both buttons call reloadData, so a retry starts again at page 1 and shows the loading
        // view if the list is empty.
        pageLoadingLayout.setEmptyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        pageLoadingLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });

        // XRecyclerView
        recyclerView = (XRecyclerView) findView(R.id.xRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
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
        // Header views a subclass adds in this hook are counted by setExternalHeaderViewsCount
        // below, since the count is read after the hook returns.
        onRecyclerViewReady(recyclerView);

        // Adapter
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
        // Unlike the activity version, this also scrolls to position 0 before the rows are dropped.
        recyclerView.scrollToPosition(0);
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
        // The full-page loading view appears only when there are no rows; a pull refresh keeps
        // existing rows on screen.
        if (adapter.getItemCount() == 0) {
            showLoadingView();
        }
        requestData();
    }

    /**
     * 下一页
     */
    protected void loadNextPage() {
        pageIndex++;
        // pageIndex is raised before the request is made; showError lowers it again on failure.
        loadPage(pageIndex);
    }

    /**
     * 获取数据后设置
     */
    protected void setData(List<T> list, int totalSize) {
        // Page 1 replaces the rows and later pages append; with a total of 30 and pages of 20,
        // page 1 holds 20 and leaves load-more on, and page 2 brings the count to 30 and turns it
        // off.
        if (getPageIndex() == 1) {
            replaceData(list, totalSize);
        } else {
            appendData(list, totalSize);
        }
    }

    protected void replaceData(List<T> list, int totalSize) {
        adapter.replaceData(list);
        // Compares the held count with the total, not with the page size, so a short last page and
        // an exact fit both turn load-more off once the total is reached.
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
        // A failed page 2 sets pageIndex back to 1, so the next loadNextPage retries page 2; a
        // failure on page 1 leaves it at 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // When the list is empty the error fills the page. Otherwise the content stays and the
        // message appears as a toast.
        if (adapter.getItemCount() == 0) {
            pageLoadingLayout.setErrorMessage(errorMsg);
            pageLoadingLayout.showError();
        } else {
            pageLoadingLayout.showContent();
            showToast(errorMsg);
        }
        updateViewState(1);
    }

    private void updateViewState(int result) {
        // Only a result of 0, meaning data arrived, switches between the empty and content views;
        // other values just stop the pull-refresh and load-more animations.
        if (result == 0) {
            if (adapter.getItemCount() == 0) {
                pageLoadingLayout.showEmpty();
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

    protected ContextAdapter<T> getAdapter() {
        return adapter;
    }

    protected int getPageIndex() {
        return pageIndex;
    }

    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
    }

    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
    }

    protected abstract void loadPage(int pageIndex);

    /**
     * Called once in bindViews; its adapter backs getAdapter, setData and the empty checks.
     */
    protected abstract ContextAdapter createAdapter();

    /**
     * Must lead to setData or showError, since only those stop the refresh animation and update
     * the page view.
     */
    protected abstract void requestData();

}
