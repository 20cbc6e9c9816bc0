/*
 * Paged product list for one state value, with a category tab bar in the header and a follow
 * toggle on each row. initState puts the state into filterParams. initData loads the categories
 * from the data manager, or fetches and saves them from the server when none are stored. It then
 * fills the tabs and calls refreshData, so products load only after the categories. Selecting a
 * tab adds or removes "category_id" and reloads. loadProducts turns filterParams into the where
 * clause for every page. The follow toggle requires a logged-in user and flips the item's flag
 * locally once the server accepts the change.
 */
package com.qualedex.myapplication.ui.manage;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.ProductStateRequest;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.request.ProductCategoryListRequest;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.ProductManageAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;
import com.qualedex.myapplication.view.TabOptionToolbar;
import com.qualedex.myapplication.widget.HeaderSpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListFragment extends BaseListFragment<Product> {

    /**
     * Read from the "state" argument, defaulting to 0, and sent in the where clause.
     */
    private int state;
    private String categoryId;
    /**
     * Stays null until loaded; tab selections made before then are ignored. Tab i (i > 0) maps to
     * categories.get(i - 1).
     */
    private List<ProductCategory> categories;

    private ProductManageAdapter adapter;
    private TabOptionToolbar toolbar;
    /**
     * Turned into the request's where clause: "state" and "category_id".
     */
    private Map<String, String> filterParams = new HashMap<String, String>();

    /**
     * The state is carried in the arguments bundle and read back in initState.
     */
    public static Fragment newInstance(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        Fragment fragment = new ProductListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ContextAdapter createAdapter() {
        adapter = new ProductManageAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
        // Created in this header hook; loadCategories later calls setSelected and setStrings on
        // this same toolbar.
        toolbar = new TabOptionToolbar(getActivity());
        toolbar.setOnSelectedClickListener(new TabOptionToolbar.OnSelectedClickListener() {
            @Override
            public void onTabSelected(int index) {
                // Example: with categories [A, B], tab 2 sets category_id to B's id, and tab 0
                // removes the key so every category is listed. Either change reloads the list with
                // the new filter.
                if (categories != null) {
                    // index 0 is the "all" tab
                    if (index > 0) {
                        filterParams.put("category_id", categories.get(index - 1).getId());
                    } else {
                        filterParams.remove("category_id");
                    }
                    reloadData();
                }
            }
        });
        headerContainerLayout.addView(toolbar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new HeaderSpaceItemDecoration(getActivity(), 8));
    }

    @Override
    protected void initState() {
        // Defaults to 0 when the argument is missing. It is stored as a string, so
        // buildWhereClause sees "state" mapped to "0", "1" and so on.
        state = getArguments().getInt("state", 0);
        filterParams.put("state", String.valueOf(state));
    }

    @Override
    protected void initData() {
        loadCategories();
    }

    @Override
    protected void requestData() {
        loadProducts();
    }

    @Override
    protected void loadPage(int pageIndex) {
        loadProducts();
    }

    /**
     * Tab labels start with "全部", which keeps tab i aligned with categories.get(i - 1). index
     * picks the tab whose category id equals categoryId and stays 0 (all) otherwise. For example,
     * a match with categories.get(1) gives index 2.
     */
    private void loadCategories() {
        categories = K3Application.getInstance().getDataManager().getCategories();
        if (categories != null) {
            int index = 0;
            int length = categories.size();
            List<String> strings = new ArrayList<String>();
            strings.add("全部");
            for (int i = 0; i < length; i++) {
                ProductCategory category = categories.get(i);
                strings.add(category.getDisplay_name());
                if (!TextUtils.isEmpty(categoryId) && categoryId.equals(category.getId())) {
                    index = i + 1;
                }
            }
            toolbar.setSelected(index);
            toolbar.setStrings(strings);
            // Products are first requested here, after the tabs are set.
            refreshData();
        } else {
            // When no categories are stored, the list is fetched from the server before any
            // product request is made.
            fetchCategories();
        }
    }

    private void fetchCategories() {
        ProductCategoryListRequest task = new ProductCategoryListRequest();
        task.setCallback(new ApiCallback<Group<ProductCategory>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure the error is shown, and neither the tabs nor the products are loaded.
                showError(errorMsg);
            }

            @Override
            public void onSuccess(Group<ProductCategory> group) {
                // The fetched list is saved first, so the loadCategories call that follows reads
                // it back through getDataManager().
                K3Application.getInstance().getDataManager().saveCategories(group.getList());
                loadCategories();
            }
        });
        task.execute(this);
    }

    private void loadProducts() {
        // The clause is rebuilt on every call, so a tab change applies to every page loaded
        // afterwards.
        String filter = AppUtils.buildWhereClause(filterParams);
        ProductListRequest task = new ProductListRequest(4, getPageIndex(), filter, "");
        task.setCallback(new ApiCallback<Group<Product>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                showError(errorMsg);
            }

            @Override
            public void onSuccess(Group<Product> group) {
                setData(group.getList(), group.getTotalSize());
            }
        });
        task.execute(this);
    }

    private void toggleFollow(final Product product) {
        // Sends -1 to unfollow a product that is currently followed and 1 to follow one that is
        // not.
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
            public void onError(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String string) {
                // The local flag is flipped only after the server accepts the change.
                // notifyDataSetChanged then redraws the rows so the new follow state shows.
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }
                getAdapter().notifyDataSetChanged();
            }
        });
        task.execute(this);
    }

    @Override
    public void onChildClick(View view, int position) {
        // Users who are not logged in are sent to the login screen instead of sending the request.
        boolean isLogin = K3Application.getInstance().getUserManager().isLoggedIn();
        if (isLogin) {
            Product product = getAdapter().getItem(position);
            toggleFollow(product);
        } else {
            Navigator.startLoginActivity(getActivity());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the product detail screen for the product's id.
        Product product = getAdapter().getItem(position);
        Navigator.startProductDetail(getActivity(), product.getId());
    }
}
