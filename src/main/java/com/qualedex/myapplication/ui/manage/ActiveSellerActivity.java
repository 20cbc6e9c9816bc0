/*
 * Paged list of active sellers, with a fixed header layout above the rows. initPresenter calls
 * reloadData, and both requestData and loadPage go through loadSellers. loadSellers requests the
 * page from getPageIndex() and hands the list and total to setData. Tapping a child view inside a
 * row opens that seller's shop URL; tapping the row itself does nothing.
 */
package com.qualedex.myapplication.ui.manage;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.ActiveSellerListRequest;
import com.qualedex.myapplication.model.ActiveSeller;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.ActiveSellerAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.widget.SpaceItemDecoration;

public class ActiveSellerActivity extends BaseListActivity<ActiveSeller> {

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
        // The base setup runs first, and the seller header is then appended to the container.
        super.onHeaderContainerReady(headerContainerLayout);
        // Because the header is inflated with a null root, layout parameters on the XML root are
        // not applied until addView attaches the view.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_active_seller_header, null);
        headerContainerLayout.addView(view);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        super.onRecyclerViewReady(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 8));
    }

    @Override
    protected void initListener() {
        setTitleBar("活跃卖家");
    }

    @Override
    protected ContextAdapter createAdapter() {
        return new ActiveSellerAdapter(activity);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initPresenter() {
        // Starts the first load through the base list's reload path rather than calling
        // loadSellers directly.
        reloadData();
    }

    @Override
    protected void requestData() {
        loadSellers();
    }

    @Override
    protected void loadPage(int pageIndex) {
        // pageIndex is ignored; loadSellers takes the page from getPageIndex().
        loadSellers();
    }

    private void loadSellers() {
        ActiveSellerListRequest task = new ActiveSellerListRequest(getPageIndex());
        task.setCallback(new ApiCallback<Group<ActiveSeller>>() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors are shown in the list's error state rather than as a toast.
                showError(errorMsg);
            }

            @Override
            public void onSuccess(Group<ActiveSeller> group) {
                setData(group.getList(), group.getTotalSize());
            }
        });
        task.execute(this);
    }

    @Override
    public void onChildClick(View view, int position) {
        // Uses the row position to look up the seller and opens its shop URL through startUrlTask.
        ActiveSeller item = getAdapter().getItem(position);
        Navigator.startUrlTask(activity, item.getTaobao_shop_url());
    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
