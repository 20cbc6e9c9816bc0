/*
 * Lists one merchant's products under the title "下架商品" (delisted products), using the id from the
 * "merchant_id" extra. reloadData in initPresenter starts loading, and both requestData and
 * loadPage go through loadProducts. It sends ProductSearchRequest with the page index, that id, an
 * empty keyword and a fourth argument of "0". A row's child view toggles the follow state through
 * ProductStateRequest when the user is logged in, and a row tap opens the product detail.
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
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.ProductAdapter2;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.widget.SpaceItemDecoration;

public class SoldOutActivity extends BaseListActivity {

    private String merchantId;

    private ProductAdapter2 adapter;

    @Override
    protected ContextAdapter createAdapter() {
        // The adapter is kept in a field as well as returned, and preview mode is turned on before
        // the list uses it.
        adapter = new ProductAdapter2(this);
        adapter.setPreview(true);
        return adapter;
    }

    /**
     * No header views are added for this screen.
     */
    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {

    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        // Pull-to-refresh is off, so loading in this file comes from reloadData and paging.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayout.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 8));
    }

    @Override
    protected void initView() {
        merchantId = getIntent().getStringExtra("merchant_id");
    }

    @Override
    protected void initListener() {
        setTitleBar("下架商品");
    }

    @Override
    protected void initPresenter() {
        reloadData();
    }

    @Override
    protected void requestData() {
        loadProducts();
    }

    @Override
    protected void loadPage(int pageIndex) {
        // The pageIndex argument is not used, because loadProducts reads getPageIndex() instead.
        loadProducts();
    }

    private void loadProducts() {
        ProductSearchRequest task = new ProductSearchRequest(getPageIndex(), merchantId, "", "0");
        task.setCallback(new ApiCallback<Group<Product>>() {
            @Override
            public void onError(int status, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Group<Product> data) {
                setData(data.getList(), data.getTotalSize());
            }
        });
        task.execute(this);
    }

    private void toggleFollow(final Product item) {
        // A followed product sends -1 and an unfollowed one sends 1, which matches the cancel and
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
