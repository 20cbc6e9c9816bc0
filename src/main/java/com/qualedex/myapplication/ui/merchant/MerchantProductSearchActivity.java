/*
 * Searches the products of one merchant, passed as a Serializable "merchant" extra, and lets the
 * user follow or unfollow the results. The search header stores the keyword and calls refreshData.
 * Both requestData and loadPage then send ProductSearchRequest with the base's page index, the
 * merchant's uid and the stored keyword. A successful result updates the header's count text and
 * feeds setData. A child view click toggles the follow flag through ProductStateRequest when the
 * user is logged in, and a row tap opens the product detail.
 */
package com.qualedex.myapplication.ui.merchant;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.ProductSearchRequest;
import com.qualedex.myapplication.request.ProductStateRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.ProductAdapter2;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.view.MerchantProductSearchLayout;
import com.qualedex.myapplication.widget.HeaderSpaceItemDecoration;

public class MerchantProductSearchActivity extends BaseListActivity {
    private MerchantProductSearchLayout searchLayout;
    private String keyword;
    private Merchant merchant;

    private ProductAdapter2 adapter;

    @Override
    protected ContextAdapter createAdapter() {
        // The adapter is kept in a field as well as returned, and preview mode is turned on before
        // the list uses it.
        adapter = new ProductAdapter2(this);
        adapter.setPreview(true);
        return adapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
        searchLayout = new MerchantProductSearchLayout(this);
        searchLayout.setData(merchant);
        searchLayout.setOnSearchListener(new MerchantProductSearchLayout.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // The keyword is stored on the activity because loadProducts reads it for every
                // page, so later pages use the same query as the first.
                MerchantProductSearchActivity.this.keyword = keyword;
                // The header shows "搜索中" (searching) until onSuccess replaces it with the result
                // count.
                searchLayout.setSearchResult("搜索中");
                refreshData();
            }
        });
        headerContainerLayout.addView(searchLayout);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        // Pull-to-refresh is off, which leaves the search listener's refreshData as the refresh
        // trigger in this file.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayout.VERTICAL, false));
        recyclerView.addItemDecoration(new HeaderSpaceItemDecoration(this, 8));
    }

    @Override
    protected void initView() {
        merchant = (Merchant) getIntent().getSerializableExtra("merchant");
    }

    @Override
    protected void initListener() {
        setTitleBar("搜索店内商品");
    }

    /**
     * Unlike the other list screens in this package, this one makes no reloadData call here, and
     * the search listener is what starts loading.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void requestData() {
        loadProducts();
    }

    @Override
    protected void loadPage(int pageIndex) {
        // The pageIndex argument is not used, because loadProducts reads getPageIndex() from the
        // base instead.
        loadProducts();
    }

    private void loadProducts() {
        ProductSearchRequest task = new ProductSearchRequest(getPageIndex(), merchant.getUid(), keyword);
        task.setCallback(new ApiCallback<Group<Product>>() {
            @Override
            public void onError(int status, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Group<Product> data) {
                // For example, a total size of 35 sets the text to "共查找到35款产品" (found 35 products
                // in all), and setData gets 35 as the list total.
                searchLayout.setSearchResult("共查找到" + data.getTotalSize() + "款产品");
                setData(data.getList(), data.getTotalSize());
            }
        });
        task.execute(this);
    }

    private void toggleFollow(final Product item) {
        // A followed item sends -1 and an unfollowed one sends 1, which matches the cancel and
        // save toasts in onSuccess.
        int updateType = item.isFollow() ? -1 : 1;
        ProductStateRequest task = new ProductStateRequest(item.getId(), updateType);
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
            public void onError(int status, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                // The local flag flips only after the server succeeds and is read again at that
                // point. The toasts read "cancelled" and "saved to favourites".
                if (item.isFollow()) {
                    showToast("取消成功");
                    item.setFollow(false);
                } else {
                    showToast("收藏成功");
                    item.setFollow(true);
                }

                // The whole list is redrawn so that the changed follow state shows.
                getAdapter().notifyDataSetChanged();
            }
        });
        task.execute(this);
    }

    @Override
    public void onChildClick(View view, int position) {
        // Any child view click in a row toggles follow, and logged-out users are sent to the login
        // screen instead.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            Product item = (Product) getAdapter().getItem(position);
            toggleFollow(item);
        } else {
            Navigator.startLoginActivity(activity);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Product item = (Product) getAdapter().getItem(position);
        Navigator.startProductDetail(activity, item.getId());
    }
}
