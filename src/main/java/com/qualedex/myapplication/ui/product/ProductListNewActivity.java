/*
 * Shows a paged product list in a pull-to-refresh recycler view, under a header made of an action
 * bar and a filter toolbar that slides with scrolling. refresh() resets the page to 1 and
 * loadMore() increments it. Both reach fetchProducts(), which sends a request built from
 * filterParams, sortKey and the page, and routes the reply to onProductsLoaded or onLoadError.
 * Page 1 replaces the adapter data and later pages append to it; either way, pull-load stays on
 * only while fewer items are held than the server's total. Filter changes clear the list and
 * refresh, child clicks toggle a product's follow state, and broadcasts trigger a refresh or a
 * redraw.
 */
package com.qualedex.myapplication.ui.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.util.ScreenUtils;
import com.qualedex.component.widget.PageLoadingLayout;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.request.ProductStateRequest;
import com.qualedex.myapplication.ui.adapter.ProductAdapter2;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.view.ActionBarTitleEditTextLayout;
import com.qualedex.myapplication.view.ProductListFilterToolbar;
import com.qualedex.myapplication.widget.HeaderSpaceItemDecoration;
import com.qualedex.myapplication.widget.ScrollOffsetListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListNewActivity extends BaseActivity implements HeaderFooterRecyclerAdapter.OnChildClickListener, HeaderFooterRecyclerAdapter.OnItemClickListener {

    private XRecyclerView recyclerView;
    private ProductAdapter2 adapter;
    private PageLoadingLayout loadingLayout;
    private TextView emptyView;

    /**
     * Read by fetchProducts through getPage(); raised by loadMore and lowered again by onLoadError
     * when a later page fails.
     */
    private int page = 1;                          // 当前页索引
    private LinearLayout headerContainer;

    private ProductListFilterToolbar filterToolbar;
    /**
     * Holds "district" and "prop" entries; AppUtils.buildWhereClause turns it into the filter
     * string at every fetch, and it survives refreshes.
     */
    private Map<String, String> filterParams = new HashMap<>();
    private ImageView scrollTopButton;                  // 顶部按钮布局
    /**
     * Pixel height passed to ScrollOffsetListener as its threshold.
     */
    private int toolbarHeight = 0;
    private ScrollOffsetListener scrollListener;

    /**
     * Sent to ProductListRequest as a separate argument, outside filterParams; stays null until a
     * sort is chosen.
     */
    private String sortKey;

    @Override
    protected void initData() {
        // The receiver registered here is unregistered and nulled in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        filter.addAction("com.lgmsahre.k3.state_changed");
        registerReceiver(stateReceiver, filter);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_list);
        toolbarHeight = ScreenUtils.dp2px(this, 48.0F);

        scrollTopButton = findViewById(R.id.btn_scroll_top);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the header back fully before jumping, so the header is visible at the top
                // of the list.
                scrollListener.onThresholdReached();
                recyclerView.scrollToPosition(0);
            }
        });
        // Stays hidden until onScrolled finds the first visible position at 3 or beyond.
        scrollTopButton.setVisibility(View.GONE);

        headerContainer = (LinearLayout) findViewById(R.id.layout_header_container);
        initHeader(headerContainer);

        loadingLayout = (PageLoadingLayout) findViewById(R.id.pageLoadingView);
        loadingLayout.setLoadingMessage("");
        loadingLayout.setEmptyMessage("暂无数据");
        loadingLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry re-sends the request for the current page field.
                requestData();
            }
        });

        recyclerView = findViewById(R.id.xRecyclerView);
        // This vertical manager is replaced at once by initRecyclerView's two-column grid, so the
        // list opens as a grid.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setPullRefreshEnable(true);
        // Load-more stays off until a result shows that the server holds more items than the
        // adapter.
        recyclerView.setPullLoadEnable(false);
        recyclerView.setPullLoadAutoEnable(true);
        recyclerView.setXRecyclerViewListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        scrollListener = new ScrollOffsetListener(toolbarHeight) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View topView = recyclerView.getChildAt(0);
                int position = recyclerView.getChildAdapterPosition(topView);
                // Positions 0 to 2, counted as adapter positions of the top child, keep the button
                // hidden.
                if (position < 3) {
                    scrollTopButton.setVisibility(View.GONE);
                } else {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollOffsetChanged(int distance) {
                // Moves the header up by the scrolled distance so it leaves the screen together
                // with the content.
                headerContainer.setTranslationY(-distance);
            }

            @Override
            public void onThresholdReached() {
                // Once the threshold is reached, the header eases back to its resting position.
                headerContainer.animate().translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2.0f))
                        .start();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        initRecyclerView(recyclerView);

        adapter = new ProductAdapter2(this);
        // Passes the recycler view's header count to the adapter.
        adapter.setExternalHeaderViewsCount(recyclerView.getHeaderViewsCount());
        adapter.setOnItemClickListener(this);
        adapter.setOnChildClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the action bar and the filter toolbar and adds them to the container in that order.
     * The search field cannot be focused, so a tap opens the search screen with an empty query
     * instead of taking typed input.
     */
    protected void initHeader(LinearLayout headerContainerLayout) {
        ActionBarTitleEditTextLayout actionbar = new ActionBarTitleEditTextLayout(activity);
        actionbar.setLogo(R.drawable.icon_new_p);
        actionbar.setEditFocusable(false);
        actionbar.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startSearch(activity, "");
            }
        });
        actionbar.setLeftImageAndListener(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionbar.setRightImageAndListener(R.drawable.icon_nav_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startDefaultUrlTask(activity);
            }
        });

        filterToolbar = new ProductListFilterToolbar(this);
        filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilter());
        filterToolbar.setOnItemSelectedListener(new ProductListFilterToolbar.FilterSelectionListener() {
            @Override
            public void onFilterSelected(int type, KeyValue item) {
                // Type 1 is the district, type 2 the sort and type 3 the property filter.
                switch (type) {
                    case 1: {
                        if (item != null && !TextUtils.isEmpty(item.getKey())) {
                            // Stored as key and name joined by a colon, e.g. key "12" and name
                            // "East" give "12:East".
                            filterParams.put("district", item.getKey() + ":" + item.getName());
                        } else {
                            // A null item or an empty key removes the district filter instead of
                            // storing an empty one.
                            filterParams.remove("district");
                        }
                        break;
                    }
                    case 2: {
                        sortKey = item.getKey();
                        break;
                    }
                    case 3: {
                        // Each property choice overwrites the previous "prop" value.
                        filterParams.put("prop", item.getKey());
                        break;
                    }
                }
                // Runs after every selection, so each change empties the list and reloads page 1.
                onFilterChanged();
            }

            @Override
            public void onPreviewModeChanged(boolean preview) {
                // Preview mode uses one column, and the other mode uses two.
                if (preview) {
                    getRecyclerView().setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                } else {
                    getRecyclerView().setLayoutManager(new GridLayoutManager(activity, 2));
                }
                // Clearing the pool and the attached views keeps holders built for the old mode
                // from being reused under the new layout and preview flag.
                getRecyclerView().getRecycledViewPool().clear();
                getRecyclerView().removeAllViews();
                getRecyclerView().removeAllViewsInLayout();
                adapter.setPreview(preview);
                adapter.notifyDataSetChanged();
            }
        });
        headerContainerLayout.addView(actionbar);
        headerContainerLayout.addView(filterToolbar);
    }

    /**
     * Sets the default two-column grid and an 8-spacing decoration that leaves 82dp above the
     * first row for the header.
     */
    protected void initRecyclerView(XRecyclerView recyclerView) {
        // default GridLayoutManager
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        HeaderSpaceItemDecoration decoration = new HeaderSpaceItemDecoration(this, 8);
        decoration.setTopSpace(ScreenUtils.dp2px(this, 82.0F));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void initPresenter() {
        // The first load happens here, through refresh.
        refresh();
    }

    protected void requestData() {
        fetchProducts();
    }

    /**
     * fetchProducts reads the page number from the page field through getPage().
     */
    protected void loadPage(int page) {
        fetchProducts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling after unregistering stops a second unregister call.
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    /**
     * 筛选关键字发生变化时处理
     */
    protected void onFilterChanged() {
        // Clearing first makes refresh see an empty adapter and show the full-page loading view.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        refresh();
    }

    /**
     * 刷新列表
     */
    protected void refresh() {
        // Page reset and load-more disabled until the reply sets it again.
        page = 1;
        recyclerView.setPullLoadEnable(false);
        // With items already shown, only the pull-refresh indicator marks the load, not the
        // full-page loading view.
        if (adapter.getItemCount() == 0) {
            showPageLoading();
        }
        requestData();
    }

    /**
     * 加载更多
     */
    protected void loadMore() {
        // Raised before the fetch; onLoadError undoes it if the request fails.
        page++;
        loadPage(page);
    }

    protected void onProductsLoaded(List list, int totalSize) {
        // Reading the page field at reply time decides whether to replace or append.
        if (getPage() == 1) {
            replaceData(list, totalSize);
        } else {
            appendData(list, totalSize);
        }
    }

    protected void replaceData(List list, int totalSize) {
        adapter.replaceData(list);
        // With 20 items held and a total of 45, load-more turns on; at 45 of 45 it turns off.
        if (adapter.getData().size() < totalSize) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }
        // Code 0 marks a successful load.
        updateEmptyState(0);
        adapter.notifyDataSetChanged();
    }

    protected void appendData(List list, int totalSize) {
        adapter.appendData(list);
        if (adapter.getData().size() < totalSize) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }
        updateEmptyState(0);
        // Redrawn after the append so the new rows and footer state show together.
        adapter.notifyDataSetChanged();
    }

    /**
     * 请求失败处理
     *
     * @param errorMsg
     */
    protected void onLoadError(String errorMsg) {
        // Undoes loadMore's increment so the next load-more asks for the same page again; page 1
        // is never lowered.
        if (page > 1) {
            page--;
        }

        // When the adapter is empty, the whole page shows the error, and its retry button calls
        // requestData(). Otherwise the current content stays and the message is toasted.
        if (adapter.getItemCount() == 0) {
            loadingLayout.setErrorMessage(errorMsg);
            loadingLayout.showError();
        } else {
            loadingLayout.showContent();
            showToast(errorMsg);
        }
        // Also stops both pull indicators.
        updateEmptyState(1);
    }

    // result: 0 after a successful load, 1 after a failed one
    private void updateEmptyState(int result) {
        // The empty footer is hidden first. It comes back only after a successful load that leaves
        // the adapter empty.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (result == 0) {
            if (adapter.getItemCount() == 0) {
                // With exactly one header view the whole page shows the empty state; with any
                // other count the list stays visible and an empty footer row is shown instead.
                if (recyclerView.getHeaderViewsCount() == 1) {
                    loadingLayout.showEmpty();
                } else {
                    loadingLayout.showContent();
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // Inflated only the first time; later empty results reuse the stored
                        // emptyView.
                        View view = LayoutInflater.from(this).inflate(R.layout.adapter_text_item, null);
                        emptyView = view.findViewById(R.id.tv_content);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("暂无数据");
                        recyclerView.addFooterView(view);
                    }
                }
            } else {
                loadingLayout.showContent();
            }
        }
        // Both indicators stop whatever the result, including when result is 1.
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    protected void showPageLoading() {
        loadingLayout.showLoading();
    }

    protected XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected ContextAdapter getAdapter() {
        return adapter;
    }

    protected int getPage() {
        return page;
    }

    /**
     * Builds the request from the current filter, page and sort, and hands errors to onLoadError
     * and results to onProductsLoaded.
     */
    private void fetchProducts() {
        String filter = AppUtils.buildWhereClause(filterParams);

        ProductListRequest task = new ProductListRequest(2, getPage(), filter, sortKey);
        task.setCallback(new ApiCallback<Group<Product>>() {
            @Override
            public void onError(int statusCode, String error) {
                onLoadError(error);
            }

            @Override
            public void onSuccess(Group<Product> productGroup) {
                // The total size decides whether load-more stays enabled.
                onProductsLoaded(productGroup.getList(), productGroup.getTotalSize());
            }
        });
        task.execute(this);
    }

    /**
     * The request state comes from the follow flag before the call. On success the flag is flipped
     * locally, the list is redrawn, and Navigator.updateProductFollowState passes on the product
     * id and state. A loading dialog covers the request from start to finish.
     */
    private void toggleFollow(Product product) {
        // -1 cancels the follow, 1 follows
        int state = product.isFollow() ? -1 : 1;

        ProductStateRequest task = new ProductStateRequest(product.getId(), state);
        task.setCallback(new ApiCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int statusCode, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String s) {
                // isFollow still holds the value from before the request, because only this branch
                // changes it.
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }
                getAdapter().notifyDataSetChanged();
                Navigator.updateProductFollowState(activity, product.getId(), state);
            }
        });
        task.execute(this);
    }

    @Override
    public void onChildClick(View view, int adapterPosition) {
        // Users who are not logged in go to the login screen and no request is sent.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            // Items in the adapter are cast to Product.
            Product product = (Product) getAdapter().getItem(adapterPosition);
            toggleFollow(product);
        } else {
            Navigator.startLoginActivity(activity);
        }
    }

    @Override
    public void onItemClick(View view, int adapterPosition) {
        Product product = (Product) getAdapter().getItem(adapterPosition);
        Navigator.startProductDetail(activity, product.getId());
    }

    /**
     * The state-changed action refetches from page 1; the follow-state action only redraws the
     * current data without a request.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.lgmsahre.k3.state_changed")) {
                    refresh();
                } else if (intent.getAction().equals("com.lgmsahre.k3.product_follow_state_changed")) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
