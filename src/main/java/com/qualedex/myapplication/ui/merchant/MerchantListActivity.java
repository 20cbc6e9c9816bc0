/*
 * Shows a paged, filterable list of merchants on top of BaseListActivity, which calls the hooks
 * here to build the adapter, header and recycler view and to fetch pages. A header filter toolbar
 * edits district, sort and supplier-type choices in the shared filterParams and sortKey, then
 * calls refreshData. requestData and loadPage both run loadMerchants, which builds the query from
 * that state and the base class's current page, then hands the results to setData. Row buttons
 * open a route, a contact sheet, a follow toggle that needs a login, or the merchant page.
 */
package com.qualedex.myapplication.ui.merchant;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.util.PhoneUtils;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.component.widget.xrecyclerview.SpaceItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.MerchantFilterRequest;
import com.qualedex.myapplication.request.UserStateUpdateRequest;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.adapter.MerchantAdapter2;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.ui.search.SearchMerchantActivity;
import com.qualedex.myapplication.view.ActionBarTitleEditTextLayout;
import com.qualedex.myapplication.view.MerchantListFilterToolbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家列表
 */
public class MerchantListActivity extends BaseListActivity<Merchant> {

    //排序方式
    private String sortKey;
    /**
     * Kept alongside getAdapter() so the preview toggle can reach MerchantAdapter2's setPreview.
     */
    private MerchantAdapter2 adapter;

    //筛选
    private Map<String, String> filterParams = new HashMap<>();

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        // actionbar
        ActionBarTitleEditTextLayout actionbar = new ActionBarTitleEditTextLayout(activity);
        actionbar.setLogo(R.drawable.logo);
        actionbar.setEditFocusable(false);
        actionbar.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SearchMerchantActivity.class));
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
        reloadData();
    }

    @Override
    protected ContextAdapter createAdapter() {
        adapter = new MerchantAdapter2(this);
        return adapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout layout) {
        //header sort view
        MerchantListFilterToolbar headerSortView = new MerchantListFilterToolbar(this);
        // The menu entries come from the data manager's merchant filter.
        headerSortView.setFilterMenu(K3Application.getInstance().getDataManager().getMerchantFilter());
        headerSortView.setOnSelectClickListener(new MerchantListFilterToolbar.OnSelectListener() {

            @Override
            public void onSelected(int type, KeyValue item) {
                switch (type) {
                    case 1:
                        // Type 1 is district: a null or empty choice clears it; otherwise key and
                        // name are joined with a colon, e.g. key 12 and name East give
                        // district=12:East.
                        if (item == null || TextUtils.isEmpty(item.getKey())) {
                            filterParams.remove("district");
                        } else {
                            filterParams.put("district", item.getKey() + ":" + item.getName());
                        }
                        break;
                    case 2:
                        // Type 2 stores the sort key, which loadMerchants passes separately from
                        // the filter string.
                        sortKey = item.getKey();
                        break;
                    case 3:
                        // Type 3 stores the supplier type as another where-clause parameter.
                        filterParams.put("supplier_type", item.getKey());
                        break;
                }
                // Any selection restarts the query through the base class.
                refreshData();
            }

            @Override
            public void onPreviewChanged(boolean isPreview) {
                // Preview only changes how the adapter draws rows; the list keeps its linear
                // layout.
                adapter.setPreview(isPreview);
                adapter.notifyDataSetChanged();
            }
        });

        layout.addView(headerSortView);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 1, 8));
    }

    @Override
    protected void requestData() {
        loadMerchants();
    }

    @Override
    protected void loadPage(int pageIndex) {
        // The page argument is not used; loadMerchants reads getPageIndex() from the base class
        // instead.
        loadMerchants();
    }

    /**
     * 商家查询
     */
    private void loadMerchants() {
        String filter = AppUtils.buildWhereClause(filterParams);
        // Built from the current filterParams, sortKey and base-class page at the moment of the
        // call.
        MerchantFilterRequest task = new MerchantFilterRequest(getPageIndex(), filter, sortKey);
        task.setCallback(new ApiCallback<Group<Merchant>>() {

            @Override
            public void onError(int errorCode, String message) {
                showError(message);
            }

            @Override
            public void onSuccess(Group<Merchant> group) {
                // Hands the page's items and the server's total count to the base class.
                setData(group.getList(), group.getTotalSize());
            }
        });
        task.execute(this);
    }

    /**
     * 商家收藏与取消
     */
    private void toggleFollow(final Merchant merchant) {
        //-1:取消 1:收藏
        int flag = merchant.isFollow() ? (-1) : 1;
        // Keyed by the merchant's uid; the flag uses the same -1/1 convention as the detail
        // screen.
        UserStateUpdateRequest task = new UserStateUpdateRequest(merchant.getUid(), flag);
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
            public void onError(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                // Flips the flag as it stands when the reply arrives, then redraws the list.
                if (merchant.isFollow()) {
                    showToast("取消成功");
                    merchant.setFollow(false);
                } else {
                    showToast("收藏成功");
                    merchant.setFollow(true);
                }
                getAdapter().notifyDataSetChanged();
            }
        });
        task.execute(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        Merchant item = getAdapter().getItem(position);
        // Opens the detail screen by uid, the same id that screen reads as merchant_id.
        Navigator.startMerchantDetail(activity, item.getUid());
    }

    @Override
    public void onChildClick(View view, int position) {
        final Merchant merchant = getAdapter().getItem(position);
        // Dispatches on which row button was tapped; other ids are ignored.
        switch (view.getId()) {
            case R.id.btn_location:
                Navigator.startMerchantRoute(activity, merchant);
                break;
            case R.id.btn_contact:
                ActionSheetDialog dialog = new ActionSheetDialog(activity);

                // Adds one call item for each listed phone; a null list leaves only the QQ item.
                List<String> phone = merchant.getListPhone();
                if (phone != null) {
                    int size = phone.size();
                    for (int i = 0; i < size; i++) {
                        dialog.addItem("拨打电话:" + phone.get(i), ActionSheetDialog.ItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The number is looked up by the position the dialog reports.
                                PhoneUtils.call(activity, merchant.getListPhone().get(position));
                            }
                        });
                    }
                }

                // The QQ item is always added, whatever getQq returns.
                dialog.addItem("联系QQ:" + merchant.getQq(), ActionSheetDialog.ItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        AppUtils.openQq(activity, merchant.getQq());
                    }
                });
                dialog.show();
                break;
            case R.id.btn_follow:
                // Following needs a session; without one the user is sent to login instead.
                if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                    toggleFollow(merchant);
                } else {
                    Navigator.startLoginActivity(activity);
                }
                break;
            case R.id.btn_store:
                // The store button opens the same detail screen as tapping the row.
                Navigator.startMerchantDetail(activity, merchant.getUid());
                break;
            default:
                break;
        }
    }
}
