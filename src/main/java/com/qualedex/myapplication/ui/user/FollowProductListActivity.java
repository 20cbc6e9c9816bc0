/*
 * Lists the products the user has collected in a two-column grid, with a category tab bar and a
 * filter toolbar above it. Both toolbars stay hidden until a successful load returns category
 * menus, which fill the tabs with per-category counts and an "all" tab first. Tab and filter
 * selections write into filterParams or sortKey and refresh, and every load reads those values
 * into the request. Cancelling a collection clears the cached menus so the next load rebuilds the
 * tabs with new counts. It then reloads the list and reports the change through Navigator.
 */
package com.qualedex.myapplication.ui.user;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.model.FollowProductGroup;
import com.qualedex.myapplication.model.FollowProductMenu;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.FollowProductListRequest;
import com.qualedex.myapplication.request.ProductStateRequest;
import com.qualedex.myapplication.ui.adapter.ProductAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.view.FollowProductListFilterToolbar;
import com.qualedex.myapplication.view.TabOptionToolbar;
import com.qualedex.myapplication.widget.HeaderSpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的宝贝
 */
public class FollowProductListActivity extends BaseListActivity {

    /**
     * The same instance the base class receives from createAdapter.
     */
    private ProductAdapter productAdapter;
    private TabOptionToolbar categoryToolbar;
    private FollowProductListFilterToolbar filterToolbar;

    /**
     * Category menus from the server; null until the first successful load, and null again after a
     * cancel so that the next load rebuilds the tabs.
     */
    private List<FollowProductMenu> categoryMenus;
    private Map<String, String> filterParams = new HashMap<>();
    private String sortKey;

    @Override
    protected ContextAdapter createAdapter() {
        productAdapter = new ProductAdapter(this);
        return productAdapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
        categoryToolbar = new TabOptionToolbar(this);
        categoryToolbar.setOnSelectedClickListener(new TabOptionToolbar.OnSelectedClickListener() {
            @Override
            public void onTabSelected(int position) {
                if (categoryMenus != null) {
                    // Tab 0 is the "all" tab, so tab n maps to categoryMenus entry n - 1. With
                    // menus A and B, tab 2 filters by B's category id and tab 0 removes the
                    // filter. Clicks that arrive before the menus are ignored.
                    if (position > 0) {
                        filterParams.put("category_id", categoryMenus.get(position - 1).getCategory_id());
                    } else {
                        filterParams.remove("category_id");
                    }
                    refreshData();
                }
            }
        });

        filterToolbar = new FollowProductListFilterToolbar(this);
        // Stays hidden until updateCategoryTabs receives menus.
        filterToolbar.setVisibility(View.GONE);
        filterToolbar.setProductMenu(K3Application.getInstance().getDataManager().getProductFilter());
        filterToolbar.setOnItemSelectedListener(new FollowProductListFilterToolbar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int type, KeyValue item) {
                // Type 1 sets the price range, 2 the sort and 3 the status.
                switch (type) {
                    case 1:
                        filterParams.put("price_range", item.getKey());
                        break;
                    case 2:
                        sortKey = item.getKey();
                        break;
                    case 3:
                        filterParams.put("status", item.getKey());
                        break;
                }
                refreshData();
            }
        });

        // The tabs are added first, so they sit above the filter toolbar.
        headerContainerLayout.addView(categoryToolbar);
        headerContainerLayout.addView(filterToolbar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        // Two columns with an 8-unit gap from HeaderSpaceItemDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new HeaderSpaceItemDecoration(this, 8));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        setTitleBar("收藏的宝贝");
    }

    @Override
    protected void initPresenter() {
        // The first load calls loadProducts directly rather than going through a reload.
        loadProducts();
    }

    @Override
    protected void requestData() {
        loadProducts();
    }

    @Override
    protected void loadPage(int page) {
       // The page argument is not read; the request uses getPageIndex.
       loadProducts();
    }

    /**
     * 设置商品收藏分类过滤条件
     */
    private void updateCategoryTabs() {
        // Without menus both toolbars are hidden; the filter toolbar is only ever shown together
        // with the tabs.
        if (categoryMenus == null) {
            categoryToolbar.setVisibility(View.GONE);
            filterToolbar.setVisibility(View.GONE);

        } else {
            categoryToolbar.setVisibility(View.VISIBLE);
            filterToolbar.setVisibility(View.VISIBLE);

            List<String> list = new ArrayList<>();
            int total = 0;
            int size = categoryMenus.size();
            // Each label is the name with its count, and the counts are summed for the "all" tab
            // inserted at index 0; menus A with 2 and B with 3 give "全部宝贝(5)", "A(2)", "B(3)".
            for (int i = 0; i < size; i++) {
                FollowProductMenu category = categoryMenus.get(i);
                list.add(category.getName() + "(" + category.getNum() + ")");
                total += category.getNum();
            }
            list.add(0, "全部宝贝(" + total + ")");

            categoryToolbar.setStrings(list);
        }
    }

    /**
     * 加载商品数据
     */
    private void loadProducts() {
        // A key that is absent gives null, which is passed on as is for that filter.
        String status = filterParams.get("status");
        String priceRange = filterParams.get("price_range");
        String categoryId = filterParams.get("category_id");

        FollowProductListRequest task = new FollowProductListRequest(getPageIndex(), sortKey, status, priceRange, categoryId);
        task.setCallback(new ApiCallback<FollowProductGroup<Product>>() {
            @Override
            public void onError(int statusCode, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(FollowProductGroup<Product> productGroup) {
                // Menus are taken only when none are cached, so paging and filtering keep the
                // existing tabs and counts.
                if (categoryMenus == null) {
                    categoryMenus = productGroup.getCategorys();
                    updateCategoryTabs();
                }

                setData(productGroup.getList(), productGroup.getTotalSize());
            }
        });
        task.execute(this);
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(final Product product) {
        ProductStateRequest task = new ProductStateRequest(product.getId(), -1);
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
            public void onSuccess(String result) {
                showToast("取消成功");

                // Dropping the menus makes the next successful load rebuild the tabs with fresh
                // counts.
                categoryMenus = null;
                // When the cancelled product was the only row loaded, the category filter is
                // removed and the "all" tab selected, so the reload that follows lists every
                // category.
                if(getAdapter().getData().size() == 1){
                    filterParams.remove("category_id");
                    categoryToolbar.setSelected(0);
                }

                reloadData();

                // Reports the product id with state -1 through Navigator after the reload has been
                // started.
                Navigator.updateProductFollowState(activity, product.getId(), -1);
            }
        });
        task.execute(this);
    }

    @Override
    public void onChildClick(View view, int position) {
        // Any child click cancels the collection, and only for a logged-in user; otherwise the
        // login screen opens.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            Product product = (Product) getAdapter().getItem(position);
            cancelCollect(product);
        } else {
            Navigator.startLoginActivity(this);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Product item = (Product) getAdapter().getItem(position);
        Navigator.startProductDetail(activity, item.getId());
    }
}
