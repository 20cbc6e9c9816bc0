/*
 * Shows a paged, filterable product list under a header made of an action bar, category tabs and a
 * filter row. The header slides with scrolling. initView reads the starting category and registers
 * a broadcast receiver, and initData builds the views and adapter. initPresenter loads categories
 * from the data manager or the network, builds the tabs, then triggers the first refresh. Tab and
 * filter changes edit filterParams or sortKey and call refreshList. Refresh and load-more move
 * pageIndex and call fetchProducts, which applies only the newest request's result. Results go to
 * onDataLoaded, which replaces or appends rows, and failures go to onLoadError, which rolls the
 * page back. A child tap toggles a product's follow state for logged-in users.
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
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.ProductStateRequest;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.request.ProductCategoryListRequest;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.ui.adapter.ProductAdapter2;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.view.ActionBarTitleEditTextLayout;
import com.qualedex.myapplication.view.ProductListFilterToolbar;
import com.qualedex.myapplication.view.TabOptionToolbar;
import com.qualedex.myapplication.widget.HeaderSpaceItemDecoration;
import com.qualedex.myapplication.widget.ScrollOffsetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品列表
 */
public class ProductListActivity extends BaseActivity implements HeaderFooterRecyclerAdapter.OnChildClickListener,
        HeaderFooterRecyclerAdapter.OnItemClickListener {

    private ImageView scrollTopButton;
    private LinearLayout headerContainer;
    private PageLoadingLayout pageLoadingLayout;
    private XRecyclerView recyclerView;
    private TextView emptyView;
    private ProductAdapter2 adapter;
    private TabOptionToolbar tabToolbar;
    private ProductListFilterToolbar filterToolbar;
    /**
     * Null until categories are loaded. retryLoad uses null to fetch categories first, and the tab
     * listener ignores taps while null. Tab 0 is "all", so tab i maps to categories.get(i - 1).
     */
    private List<ProductCategory> categories;

    private String keyword;
    private String categoryId;
    /**
     * Set by filter type 2 and passed unchanged into every product request; null until a sort is
     * picked.
     */
    private String sortKey;
    private ScrollOffsetListener scrollListener;
    private int pageIndex = 1; //产品列表分页索引
    /**
     * Turned into a where clause by AppUtils.buildWhereClause on every fetch. The keys used here
     * are category_id, district and prop.
     */
    private Map<String, String> filterParams = new HashMap<String, String>();
    private ProductListRequest productTask; //最近一次产品请求，较早请求的结果丢弃
    /**
     * 82dp converted to pixels in initData; it is passed to ScrollOffsetListener.
     */
    private int headerHeight = 0;

    @Override
    protected void initView() {
        categoryId = getIntent().getStringExtra("p_category");
        keyword = getIntent().getStringExtra("p_keyword");

        // The starting category goes into the filter so the first fetch is already narrowed.
        // loadCategories also uses categoryId to preselect the matching tab.
        if (!TextUtils.isEmpty(categoryId)) {
            filterParams.put("category_id", categoryId);
        }

        //注册recevier
        IntentFilter filter = new IntentFilter();
        // The receiver below refreshes the list on the second action and only redraws rows on the
        // first.
        filter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        filter.addAction("com.lgmsahre.k3.state_changed");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling after unregistering means a second onDestroy call won't unregister the same
        // receiver again.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The layout must be set here, before any findViewById below.
        setContentView(R.layout.activity_product_list);

        headerHeight = ScreenUtils.dp2px(this, 82.0f);

        scrollTopButton = (ImageView) findViewById(R.id.btn_scroll_top);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header is animated back into view before jumping to the top, so it is not
                // left scrolled off.
                scrollListener.onThresholdReached();
                recyclerView.scrollToPosition(0);
            }
        });
        scrollTopButton.setVisibility(View.GONE);

        headerContainer = (LinearLayout) findViewById(R.id.layout_header_container);
        initHeader(headerContainer);

        //加载中界面、空界面、错误界面
        pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.pageLoadingView);
        pageLoadingLayout.setLoadingMessage("");
        pageLoadingLayout.setEmptyMessage("暂无数据");
        pageLoadingLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryLoad();
            }
        });

        //数据列表
        recyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        // initRecyclerLayout below replaces this with a two-column grid, so the list starts in
        // grid mode.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setPullRefreshEnable(true);
        // Load-more stays off until a page reports a total larger than the rows held; see
        // setProductList.
        recyclerView.setPullLoadEnable(false);
        recyclerView.setPullLoadAutoEnable(true);
        recyclerView.setXRecyclerViewListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                ProductListActivity.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                ProductListActivity.this.onLoadMore();
            }
        });
        scrollListener = new ScrollOffsetListener(headerHeight) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View view = recyclerView.getChildAt(0);
                int position = recyclerView.getChildAdapterPosition(view);
                // The top button appears once the first visible child's adapter position reaches 3
                // or more.
                if (position < 3) {
                    scrollTopButton.setVisibility(View.GONE);
                } else {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollOffsetChanged(int headerOffset) {
                // The header moves up by exactly the offset the listener reports.
                headerContainer.setTranslationY(-headerOffset);
            }

            @Override
            public void onThresholdReached() {
                headerContainer.animate().translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        initRecyclerLayout(recyclerView);

        adapter = new ProductAdapter2(this);
        // The adapter is told how many header views the recycler already has, so its positions can
        // be matched to rows.
        adapter.setExternalHeaderViewsCount(recyclerView.getHeaderViewsCount());
        adapter.setOnItemClickListener(this);
        adapter.setOnChildClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    protected void initHeader(LinearLayout headerContainer) {
        //标题
        ActionBarTitleEditTextLayout actionbar = new ActionBarTitleEditTextLayout(activity);
        actionbar.setLogo(R.drawable.icon_all_p);
        // The search field takes no input here; a tap opens the search screen with an empty query.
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
            public void onClick(View view) {
                Navigator.startDefaultUrlTask(activity);
            }
        });

        //tab
        tabToolbar = new TabOptionToolbar(this);
        tabToolbar.setOnSelectedClickListener(new TabOptionToolbar.OnSelectedClickListener() {
            @Override
            public void onTabSelected(int index) {
                if (categories != null) {
                    // Tab 0 clears the category filter. Tab i above 0 uses categories[i - 1]; for
                    // example, tab 3 selects categories[2].
                    if (index > 0) {
                        filterParams.put("category_id", categories.get(index - 1).getId());
                    } else {
                        filterParams.remove("category_id");
                    }
                    refreshList();
                }
            }
        });

        //过滤行
        filterToolbar = new ProductListFilterToolbar(this);
        filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilter());
        filterToolbar.setOnItemSelectedListener(new ProductListFilterToolbar.FilterSelectionListener() {
            @Override
            public void onFilterSelected(int type, KeyValue item) {
                // Type 1 stores the district as "key:name", and a null or empty item removes it.
                // Type 2 sets the sort key, and type 3 sets prop. Every type, known or not, ends
                // in a refresh.
                switch (type) {
                    case 1:
                        if (item == null || TextUtils.isEmpty(item.getKey())) {
                            filterParams.remove("district");
                        } else {
                            filterParams.put("district", item.getKey() + ":" + item.getName());
                        }
                        break;
                    case 2:
                        sortKey = item.getKey();
                        break;
                    case 3:
                        filterParams.put("prop", item.getKey());
                        break;
                }
                refreshList();
            }

            @Override
            public void onPreviewModeChanged(boolean previewMode) {
                // Preview mode uses a single column; otherwise a two-column grid. The view pool is
                // cleared and the children removed so holders laid out for the other mode are not
                // reused. The adapter learns the mode before it is notified.
                if (previewMode) {
                    getRecyclerView().setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                } else {
                    getRecyclerView().setLayoutManager(new GridLayoutManager(activity, 2));
                }
                getRecyclerView().getRecycledViewPool().clear();
                getRecyclerView().removeAllViews();
                getRecyclerView().removeAllViewsInLayout();
                adapter.setPreview(previewMode);
                adapter.notifyDataSetChanged();
            }
        });

        headerContainer.addView(actionbar);
        headerContainer.addView(tabToolbar);
        headerContainer.addView(filterToolbar);
    }

    protected void initRecyclerLayout(XRecyclerView recyclerView) {
        // A two-column grid, and the item decoration reserves 116dp, converted to pixels, above
        // the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        HeaderSpaceItemDecoration itemDecoration = new HeaderSpaceItemDecoration(this, 8);
        itemDecoration.setTopSpace(ScreenUtils.dp2px(this, 116.0f));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void initPresenter() {
        loadCategories();
    }

    //出错后重试
    protected void retryLoad() {
        // Categories missing after a failed category request are fetched first; their success
        // loads the products. Otherwise retry and paging both fetch whatever page pageIndex holds
        // at call time.
        if (categories == null) {
            fetchCategories();
        } else {
            fetchProducts();
        }
    }

    //加载下一页
    protected void loadPage(int nextPage) {
        // nextPage is not used: fetchProducts reads pageIndex, which onLoadMore has already
        // incremented.
        fetchProducts();
    }

    protected void refreshList() {
        // Clearing rows first makes the item count 0, so onRefresh shows the full-page loader
        // instead of stale rows for the old filters.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        onRefresh();
    }

    //下拉刷新
    protected void onRefresh() {
        // Load-more is turned off while page 1 reloads; the result handler turns it back on if
        // more rows remain.
        pageIndex = 1;
        recyclerView.setPullLoadEnable(false);

        // The full-page loader appears only when nothing is listed; otherwise the pull-refresh
        // indicator is the only feedback.
        if (adapter.getItemCount() == 0) {
            showPageLoading();
        }

        // Goes through retryLoad, so a refresh without categories fetches categories first.
        retryLoad();
    }

    //上拉加载
    protected void onLoadMore() {
        // The page moves forward before the request. onLoadError steps it back, so after page 2
        // fails, the next load-more asks for page 2 again.
        pageIndex++;

        loadPage(pageIndex);
    }

    protected void onDataLoaded(List list, int totalSize) {
        // pageIndex is read when the result arrives: page 1 replaces the rows and any later page
        // appends.
        if (getPageIndex() == 1) {
            setProductList(list, totalSize);
        } else {
            appendProductList(list, totalSize);
        }
    }

    protected void setProductList(List list, int totalSize) {
        adapter.replaceData(list);

        // More is loadable while held rows are fewer than the server total. For example, 20 of 45
        // enables load-more, and 45 of 45 disables it.
        if (adapter.getData().size() < totalSize) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }

        // Result 0 picks the empty or content state and stops both indicators.
        updateEmptyState(0);
        adapter.notifyDataSetChanged();
    }

    protected void appendProductList(List list, int totalSize) {
        adapter.appendData(list);

        if (adapter.getData().size() < totalSize) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }

        updateEmptyState(0);
        adapter.notifyDataSetChanged();
    }

    protected void onLoadError(String errorMsg) {
        // The page is never rolled back below 1.
        if (pageIndex > 1) {
            pageIndex--;//失败后分页索引减1
        }

        // The full error screen shows only when nothing is listed; with rows present, the list
        // stays and the error becomes a toast.
        if (adapter.getItemCount() == 0) {
            pageLoadingLayout.setErrorMessage(errorMsg);
            pageLoadingLayout.showError();
        } else {
            pageLoadingLayout.showContent();
            showToast(errorMsg);
        }
        // Result 1 skips the empty-state choice but still stops the refresh and load-more
        // indicators.
        updateEmptyState(1);
    }

    /**
     * Any inline empty text is hidden first. With no rows and exactly one recycler header, the
     * page-level empty state is shown. With no rows and some other header count, the content is
     * kept and an inline "暂无数据" header is shown instead; it is inflated on first use and only made
     * visible again later.
     */
    private void updateEmptyState(int result) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (result == 0) {
            //数据为空
            if (adapter.getItemCount() == 0) {
                if (recyclerView.getHeaderViewsCount() == 1) {
                    pageLoadingLayout.showEmpty();
                } else {
                    pageLoadingLayout.showContent();

                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        View view = LayoutInflater.from(this).inflate(R.layout.adapter_text_item, null);
                        emptyView = (TextView) view.findViewById(R.id.tv_content);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("暂无数据");
                        // Adding this view raises the recycler's header count, which affects the
                        // header-count check on later calls.
                        recyclerView.addHeaderView(view);
                    }
                }
            } else {
                pageLoadingLayout.showContent();
            }
        }

        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    protected void showPageLoading() {
        pageLoadingLayout.showLoading();
    }

    protected XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected ContextAdapter getAdapter() {
        // Returned as ContextAdapter, so callers cast getItem results to Product.
        return adapter;
    }

    protected int getPageIndex() {
        return pageIndex;
    }

    private void loadCategories() {
        // Null from the data manager means no cached categories, so they are fetched; the success
        // handler calls back into this method.
        categories = K3Application.getInstance().getDataManager().getCategories();
        if (categories != null) {
            int selectedIndex = 0;
            int size = categories.size();
            List<String> tabStr = new ArrayList<String>();
            tabStr.add("全部");
            for (int i = 0; i < size; i++) {
                ProductCategory category = categories.get(i);
                tabStr.add(category.getDisplay_name());
                if (!TextUtils.isEmpty(categoryId) && categoryId.equals(category.getId())) {
                    // Tab 0 is "all", so a match at categories[i] selects tab i + 1. With no
                    // match, "all" stays selected.
                    selectedIndex = i + 1;
                }
            }
            tabToolbar.setSelected(selectedIndex);
            tabToolbar.setStrings(tabStr);

            // Product loading starts only after the tabs are built.
            onRefresh();
        } else {
            fetchCategories();
        }

    }

    private void fetchCategories() {
        ProductCategoryListRequest task = new ProductCategoryListRequest();
        task.setCallback(new ApiCallback<Group<ProductCategory>>() {
            @Override
            public void onError(int statusCode, String errorMsg) {
                onLoadError(errorMsg);
            }

            @Override
            public void onSuccess(Group<ProductCategory> group) {
                // The downloaded list is saved before calling loadCategories, which reads
                // categories back from the data manager.
                K3Application.getInstance().getDataManager().saveCategories(group.getList());
                loadCategories();
            }
        });
        task.execute(this);
    }

    private void fetchProducts() {
        // Filters and sort are read on each call, so changes take effect on the next fetch.
        String filter = AppUtils.buildWhereClause(filterParams);
        final ProductListRequest task = new ProductListRequest(4, getPageIndex(), filter, sortKey);
        // Only the newest request is kept here. Both callbacks compare their own task against it,
        // so results from requests superseded by a newer refresh or filter change are dropped.
        productTask = task;
        task.setCallback(new ApiCallback<Group<Product>>() {
            @Override
            public void onError(int statusCode, String errorMsg) {
                if (task == productTask) {
                    onLoadError(errorMsg);
                }
            }

            @Override
            public void onSuccess(Group<Product> productGroup) {
                if (task == productTask) {
                    onDataLoaded(productGroup.getList(), productGroup.getTotalSize());
                }
            }
        });
        task.execute(this);
    }

    private void toggleFollow(final Product product) {
        final int state;
        // -1 asks to unfollow and 1 to follow, chosen from the product's current flag.
        if (product.isFollow()) {
            state = -1;
        } else {
            state = 1;
        }

        ProductStateRequest task = new ProductStateRequest(product.getId(), state);
        task.setCallback(new ApiCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // A blocking loader covers the request; onFinish removes it.
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String t) {
                // The flag still holds its old value here, so this branch picks the message and
                // then flips it.
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }

                getAdapter().notifyDataSetChanged();
                // After the local flag flips and rows redraw, the same state value is passed to
                // Navigator.updateProductFollowState.
                Navigator.updateProductFollowState(activity, product.getId(), state);
            }
        });

        task.execute(this);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A general state change reloads from page 1, while a follow-state change only
                // redraws the rows already held.
                if (intent.getAction().equals("com.lgmsahre.k3.state_changed")) {
                    onRefresh();
                } else if (intent.getAction().equals("com.lgmsahre.k3.product_follow_state_changed")) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onChildClick(View view, int position) {
        // Following requires a login; logged-out users are sent to the login screen instead.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            Product product = (Product) getAdapter().getItem(position);
            toggleFollow(product);
        } else {
            Navigator.startLoginActivity(activity);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A row tap opens that product's detail screen by id.
        Product product = (Product) getAdapter().getItem(position);
        Navigator.startProductDetail(activity, product.getId());
    }
}
