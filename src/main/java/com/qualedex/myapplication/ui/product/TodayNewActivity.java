/*
 * Shows a paged product list, in a grid or a single column, with a filter toolbar above it and a
 * follow toggle on each item. Picking a filter updates the shared filters map or sortKey and then
 * refreshes. loadProducts turns the filters into a where clause and sends it with the current page
 * index and sort key. The results go to setData. A broadcast receiver registered in initView and
 * released in onDestroy reloads the list on one action and only redraws it on the other. Follow
 * changes need a logged-in user, and the activity announces them through Navigator after the
 * server confirms.
 */
package com.qualedex.myapplication.ui.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.request.ProductStateRequest;
import com.qualedex.myapplication.ui.adapter.ProductAdapter2;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.view.ActionBarTitleEditTextLayout;
import com.qualedex.myapplication.view.ProductListFilterToolbar;
import com.qualedex.myapplication.widget.HeaderSpaceItemDecoration;

import java.util.HashMap;
import java.util.Map;

public class TodayNewActivity extends BaseListActivity {
    private ProductListFilterToolbar filterToolbar;
    private ProductAdapter2 adapter;
    /**
     * Sort key sent with each list request; it is null until a sort option is picked.
     */
    private String sortKey;
    /**
     * Filter name to value map that loadProducts turns into a where clause; the keys used here are
     * "district" and "prop".
     */
    private Map<String, String> filters = new HashMap<>();

    @Override
    protected void initView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        filter.addAction("com.lgmsahre.k3.state_changed");
        registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the receiver after unregistering stops a second unregister, which would throw
        // for a receiver that is no longer registered.
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    @Override
    protected ContextAdapter createAdapter() {
        adapter = new ProductAdapter2(this);
        return adapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainer) {
        filterToolbar = new ProductListFilterToolbar(this);
        filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilter());
        filterToolbar.setOnItemSelectedListener(new ProductListFilterToolbar.FilterSelectionListener() {
            @Override
            public void onFilterSelected(int index, KeyValue item) {
                // Toolbar index 1 sets the district, 2 the sort and 3 the property filter; any
                // other index changes nothing but still refreshes.
                switch (index) {
                    case 1:
                        // district
                        if (item != null && !TextUtils.isEmpty(item.getKey())) {
                            // Stores key and name joined by a colon, so key "k1" and name "North"
                            // become "k1:North". An empty key removes the district filter.
                            filters.put("district", item.getKey() + ":" + item.getName());
                        } else {
                            // 移除地区筛选条件
                            filters.remove("district");
                        }
                        break;
                    case 2:
                        // sort
                        sortKey = item.getKey();
                        break;
                    case 3:
                        // filter
                        filters.put("prop", item.getKey());
                        break;
                }
                // Every selection reloads the list with the updated filters and sort.
                refreshData();
            }

            @Override
            public void onPreviewModeChanged(boolean previewMode) {
                // Preview mode uses a single vertical column; leaving it returns to a two-column
                // grid.
                if (previewMode) {
                    getRecyclerView().setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
                } else {
                    getRecyclerView().setLayoutManager(new GridLayoutManager(activity, 2));
                }
                // The pool is cleared and the views removed so that holders bound in the old mode
                // are not reused under the new layout manager before the adapter rebinds them.
                getRecyclerView().getRecycledViewPool().clear();
                getRecyclerView().removeAllViews();
                getRecyclerView().removeAllViewsInLayout();
                adapter.setPreview(previewMode);
                adapter.notifyDataSetChanged();
            }
        });
        headerContainer.addView(filterToolbar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new HeaderSpaceItemDecoration(this, 8));
    }

    @Override
    protected void initListener() {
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
        setCustomView(actionbar);
    }

    @Override
    protected void initPresenter() {
        // 加载请求
        reloadData();
    }

    @Override
    protected void requestData() {
        // 请求列表数据
        loadProducts();
    }

    @Override
    protected void loadPage(int pageIndex) {
        loadProducts();
    }

    /**
     * 加载产品列表数据
     */
    private void loadProducts() {
        String where = AppUtils.buildWhereClause(filters);
        // The page index comes from getPageIndex(), not from a method argument, so requestData and
        // loadPage send the same request.
        ProductListRequest task = new ProductListRequest(2, getPageIndex(), where, sortKey);
        task.setCallback(new ApiCallback<Group<Product>>() {
            @Override
            public void onError(int code, String msg) {
                showError(msg);
            }

            @Override
            public void onSuccess(Group<Product> group) {
                // Hands the page of products and the server's total count to the base list.
                setData(group.getList(), group.getTotalSize());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        task.execute(this);
    }

    /**
     * 切换产品关注状态
     */
    private void toggleFollow(final Product product) {
        // The flag is fixed before the request: -1 asks to unfollow a followed product and 1 asks
        // to follow one that is not followed.
        final int flag = product.isFollow() ? -1
                : 1;
        ProductStateRequest task = new ProductStateRequest(product.getId(), flag);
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
            public void onError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String var) {
                // The local follow state is flipped only after the server accepts the change, and
                // the adapter is then redrawn to show it.
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }
                getAdapter().notifyDataSetChanged();
                // Passes the same product id and flag on, so other screens can update; this
                // activity's own receiver then redraws the list again.
                Navigator.updateProductFollowState(activity, product.getId(), flag);
            }
        });
        task.execute(this);
    }

    @Override
    public void onChildClick(View view, int position) {
        // Following needs a logged-in user; otherwise the child click opens the login screen
        // instead.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            Product product = (Product) getAdapter().getItem(position);
            // 收藏或取消收藏
            toggleFollow(product);
        } else {
            // 启动登录页面
            Navigator.startLoginActivity(this);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Product product = (Product) getAdapter().getItem(position);
        Navigator.startProductDetail(activity, product.getId());
    }

    /**
     * The state-changed action reloads the list from the server; the follow-state action only
     * redraws the rows already loaded.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.lgmsahre.k3.state_changed")) {
                    TodayNewActivity.this.reloadData();
                } else if (intent.getAction().equals("com.lgmsahre.k3.product_follow_state_changed")) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
