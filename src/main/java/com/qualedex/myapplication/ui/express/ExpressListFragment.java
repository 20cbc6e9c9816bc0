/*
 * Shows one page of express companies, filtered by the company id it was created with, and wires
 * each row's website and contact buttons. The id travels through the fragment arguments:
 * newInstance writes it under "expressId" and initState reads it back. Every load, whether a
 * refresh or a later page, builds the same where condition and passes the result to setData with
 * the total size.
 */
package com.qualedex.myapplication.ui.express;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.util.PhoneUtils;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Express;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.ExpressPageRequest;
import com.qualedex.myapplication.ui.adapter.ExpressAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;
import com.qualedex.myapplication.util.AppUtils;

/**
 * Uses the raw BaseListFragment type, so items taken from the adapter need a cast to Express.
 */
public class ExpressListFragment extends BaseListFragment {
    private String expressId;

    public static Fragment newInstance(String expressId) {
        Bundle bundle = new Bundle();
        bundle.putString("expressId", expressId);
        ExpressListFragment fragment = new ExpressListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ContextAdapter createAdapter() {
        return new ExpressAdapter(getActivity());
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {

    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initState() {
        Bundle arguments = this.getArguments();
        // A missing key gives null, which loadList treats the same as an empty id.
        this.expressId = arguments.getString("expressId", null);
    }

    @Override
    protected void initData() {
        // Starts loading as soon as the data phase runs, through the base class's refresh.
        refreshData();
    }

    @Override
    protected void requestData() {
        loadList();
    }

    @Override
    protected void loadPage(int page) {
        loadList();
    }

    private void loadList() {

        // On the all-companies tab the id is empty, so where stays null and no express_id
        // condition is sent; with an id such as "7" the condition is appended to null through
        // AppUtils.
        String where = null;
        if (!TextUtils.isEmpty(expressId)) {
            where = AppUtils.appendCondition(where, "express_id", expressId);
        }
        // The page number comes from getPageIndex(), not from the page argument of loadPage.
        ExpressPageRequest task = new ExpressPageRequest(getPageIndex(), where, "");
        task.setCallback(new ApiCallback<Group<Express>>() {
            @Override
            public void onError(int statusCode, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Group<Express> group) {
                setData(group.getList(), group.getTotalSize());
            }
        });
        task.execute(this);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onChildClick(View view, int position) {
        Express item = (Express) getAdapter().getItem(position);
        switch (view.getId()) {
            case R.id.btn_website:
                // An empty homepage shows a toast instead of opening the web view, whose title is
                // the company name.
                if (TextUtils.isEmpty(item.getHomepage())) {
                    showToast("官网地址为空！");
                } else {
                    Navigator.startWebViewWithTitle(getActivity(), item.getTitle(), item.getHomepage());
                }
                break;
            case R.id.btn_contacts:
                // Prefer the mobile number, fall back to the hotline
                if (!TextUtils.isEmpty(item.getMobile())) {
                    PhoneUtils.call(getActivity(), item.getMobile());
                } else if (!TextUtils.isEmpty(item.getHotline())) {
                    PhoneUtils.call(getActivity(), item.getHotline());
                } else {
                    // Shown only when both the mobile number and the hotline are empty.
                    showToast("客服热线为空！");
                }
                break;
        }
    }
}
