/*
 * Shows a paged list of photography entries for one district, with an advertisement banner as a
 * header row above the list. The district travels from newInstance through the fragment arguments
 * and is read back in initState, then used to filter every list request. On first load, initData
 * runs two independent requests: one fills the banner through showBanner, the other hands a page
 * of results to the base class through setData. Taps on a row open the entry's detail page, and
 * taps on its contact button offer a phone call or QQ.
 */
package com.qualedex.myapplication.ui.photography;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.qualedex.component.util.PhoneUtils;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.component.widget.xrecyclerview.SpaceItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.AdvertisementListRequest;
import com.qualedex.myapplication.request.PhotographyListRequest;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.model.Advertisement;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.PhotographyAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;
import com.qualedex.myapplication.view.ImageViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class supplies the adapter, recycler view and paging, and calls back into the
 * overridden hooks below.
 */
public class PhotographyListFragment extends BaseListFragment {

    /**
     * Kept after the request succeeds so a banner click can map its position back to the
     * advertisement that owns the URL.
     */
    private List<Advertisement> advertisements;
    private String district;
    private ImageViewFlow bannerView;

    /**
     * The district goes into the arguments bundle rather than a field, so initState can read it
     * back from getArguments().
     */
    public static Fragment newInstance(String district) {
        Bundle bundle = new Bundle();
        bundle.putString("district", district);
        PhotographyListFragment fragment = new PhotographyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ContextAdapter createAdapter() {
        return new PhotographyAdapter(getActivity());
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {

    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        // The banner is added as a header view, so it scrolls with the list instead of staying
        // fixed above it.
        bannerView = new ImageViewFlow(getActivity());
        recyclerView.addHeaderView(bannerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 8));
    }

    @Override
    protected void initState() {
        district = getArguments().getString("district");
    }

    @Override
    protected void initData() {
        // The two requests are independent, so the list can show before or after the banner.
        loadAdvertisements();
        loadPhotographyList();
    }

    @Override
    protected void requestData() {
        // Refresh reloads only the list; the banner keeps the advertisements from the first load.
        loadPhotographyList();
    }

    @Override
    protected void loadPage(int page) {
        // The page parameter is not passed on; the request reads its page from getPageIndex() of
        // the base class.
        loadPhotographyList();
    }

    private void loadAdvertisements() {
        AdvertisementListRequest task = new AdvertisementListRequest(2);
        task.setCallback(new ApiCallback<List<Advertisement>>() {

            // On failure nothing is changed, so the banner keeps whatever state it already had.
            @Override
            public void onError(int statusCode, String error) {

            }

            @Override
            public void onSuccess(List<Advertisement> result) {
                advertisements = result;
                showBanner();
            }
        });
        task.execute(this);
    }

    private void loadPhotographyList() {
        // Every request carries the same district condition taken from the arguments in initState.
        String where = AppUtils.appendCondition(null, "district", district);
        PhotographyListRequest task = new PhotographyListRequest(getPageIndex(), where, "");
        task.setCallback(new ApiCallback<Group<Photography>>() {
            @Override
            public void onError(int statusCode, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Group<Photography> result) {
                // The total size goes to the base class along with the page.
                setData(result.getList(), result.getTotalSize());
            }
        });
        task.execute(this);
    }

    private void showBanner() {
        // A null or empty result hides the banner so that no blank header takes up space.
        if (advertisements == null || advertisements.size() <= 0) {
            bannerView.setVisibility(View.GONE);
        } else {
            // Pictures are collected in the same order as the advertisements, so banner position i
            // matches advertisements.get(i) in the click handler.
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < advertisements.size(); i++) {
                list.add(advertisements.get(i).getPicture());
            }
            bannerView.setTimeSpan(5000);
            bannerView.setData(list);
            bannerView.setOnItemClickListener(new ImageViewFlow.ItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    if (advertisements != null) {
                        Advertisement item = advertisements.get(position);
                        // Advertisements with an empty URL are shown but do nothing when tapped.
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            Navigator.startWebView(getActivity(), item.getUrl());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onChildClick(View view, int position) {
        // The item is final so the dialog listeners below can capture it and use its phone and QQ
        // after the dialog is shown.
        final Photography item = (Photography) getAdapter().getItem(position);
        switch (view.getId()) {
            case R.id.btn_product:
                Navigator.startPhotographyDetail(getActivity(), item.getUid());
                break;
            case R.id.btn_contact:
                // The action sheet offers two entries: the first calls the entry's phone number
                // and the second opens QQ with its QQ id.
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                dialog.addItem("拨打电话:" + item.getPhone(), ActionSheetDialog.ItemColor.Blue,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                PhoneUtils.call(getActivity(), item.getPhone());
                            }
                        });
                dialog.addItem("联系QQ:" + item.getQq(), ActionSheetDialog.ItemColor.Blue,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                AppUtils.openQq(getActivity(), item.getQq());
                            }
                        });
                dialog.show();
                break;
        }
    }

    /**
     * A tap anywhere else on the row leads to the same detail page as the product button.
     */
    @Override
    public void onItemClick(View view, int position) {
        final Photography item = (Photography) getAdapter().getItem(position);
        Navigator.startPhotographyDetail(getActivity(), item.getUid());
    }
}
