/*
 * Paged list of information items for one category key, which newInstance passes in the "category"
 * argument. initState reads that argument, and initData calls refreshData. Both requestData and
 * loadPage go through loadInformation. loadInformation filters on the "chan" field with the
 * category key, asks for the page reported by getPageIndex(), and hands the list and total size to
 * setData. Tapping a row opens the detail screen.
 */
package com.qualedex.myapplication.ui.information;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.SpaceItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.InformationListRequest;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Information;
import com.qualedex.myapplication.ui.adapter.InformationAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;

public class InformationListFragment extends BaseListFragment {

    private String category;

    /**
     * The key is stored in the arguments bundle, not in a field, so initState can read it back
     * from getArguments() when the fragment is recreated.
     */
    public static Fragment newInstance(String category) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        InformationListFragment fragment = new InformationListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ContextAdapter createAdapter() {
        return new InformationAdapter(getActivity());
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 8));
    }

    @Override
    protected void initState() {
        // Reads the key stored by newInstance; loadInformation depends on it being set.
        category = getArguments().getString("category");
    }

    @Override
    protected void initData() {
        refreshData();
    }

    @Override
    protected void requestData() {
        loadInformation();
    }

    /**
     * The pageIndex argument is not used. loadInformation reads the page from getPageIndex()
     * instead.
     */
    @Override
    protected void loadPage(int pageIndex) {
        loadInformation();
    }

    private void loadInformation() {
        // Builds the filter from a null starting clause plus the single condition on "chan" with
        // this fragment's category key.
        String where = AppUtils.appendCondition(null, "chan", category);
        InformationListRequest request = new InformationListRequest(getPageIndex(), where);
        request.setCallback(new ApiCallback<Group<Information>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Failures go to the base list's error display rather than a toast.
                showError(errorMsg);
            }

            @Override
            public void onSuccess(Group<Information> response) {
                setData(response.getList(), response.getTotalSize());
            }
        });
        request.execute(this);
    }

    @Override
    public void onChildClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        Information item = (Information) getAdapter().getItem(position);
        // The item's URL, not an id field, is what gets passed to the detail screen.
        Navigator.startInformationDetail(getActivity(), item.getUrl());
    }
}
