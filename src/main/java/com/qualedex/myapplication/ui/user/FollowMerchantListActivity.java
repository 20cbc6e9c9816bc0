/*
 * Lists the merchants the user follows, with a filter toolbar above the list and actions on each
 * row. A toolbar selection updates filterParams or sortKey, clears the adapter and reloads. Every
 * load turns filterParams into a where-clause string and requests the current page index from the
 * base list class. Rows can open the merchant, offer calling or QQ through an action sheet, or
 * unfollow, which removes the row locally once the request succeeds.
 */
package com.qualedex.myapplication.ui.user;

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
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.MerchantListRequest;
import com.qualedex.myapplication.request.UserStateUpdateRequest;
import com.qualedex.myapplication.ui.adapter.MerchantAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.view.FollowMerchantListFilterToolbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注的商家
 */
public class FollowMerchantListActivity extends BaseListActivity<Merchant> {

    /**
     * Active filters keyed by request field name; created in the constructor so it exists before
     * any toolbar callback or load.
     */
    private Map<String, String> filterParams;
    /**
     * Sort key sent with each request; null until a sort option is chosen.
     */
    private String sortKey;

    public FollowMerchantListActivity() {
        filterParams = new HashMap<>();
    }

    @Override
    protected ContextAdapter createAdapter() {
        return new MerchantAdapter(this);
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
        FollowMerchantListFilterToolbar filterToolbar = new FollowMerchantListFilterToolbar(this);
        // The options come from the merchant filter that the splash screen stores in the data
        // manager.
        filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getMerchantFilter());
        filterToolbar.setOnSelectClickListener(new FollowMerchantListFilterToolbar.OnSelectListener() {
            @Override
            public void onSelect(int type, KeyValue item) {
                // Type 1 sets the district, 2 the sort and 3 the supplier type. A district with
                // key "12" and name "East" is stored as "12:East", while a null item or an empty
                // key removes the district filter.
                switch (type) {
                    case 1:
                        if (item != null && !TextUtils.isEmpty(item.getKey())) {
                            filterParams.put("district", item.getKey() + ":" + item.getName());
                        } else {
                            filterParams.remove("district");
                        }
                        break;
                    case 2:
                        sortKey = item.getKey();
                        break;
                    case 3:
                        filterParams.put("supplier_type", item.getKey());
                        break;
                }

                // The adapter is cleared first, so rows that matched the old filter are dropped
                // before the new results arrive.
                clearAdapter();
                reloadData();
            }
        });
        headerContainerLayout.addView(filterToolbar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        // Vertical list with an 8-unit gap between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, LinearLayout.VERTICAL, 8));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        setTitleBar("关注的商家");
    }

    @Override
    protected void initPresenter() {
        // The first load goes through reloadData, the same path that filter changes use.
        reloadData();
    }

    @Override
    protected void requestData() {
        loadMerchants();
    }

    @Override
    protected void loadPage(int page) {
        // The page argument is not read; loadMerchants takes the index from getPageIndex.
        loadMerchants();
    }

    /**
     * 加载商家数据
     */
    private void loadMerchants() {
        // Rebuilt from the current filterParams on every call, so the active filters apply to
        // later pages as well as the first.
        String filter = AppUtils.buildWhereClause(filterParams);
        MerchantListRequest task = new MerchantListRequest(getPageIndex(), filter, sortKey);
        task.setCallback(new ApiCallback<Group<Merchant>>() {
            @Override
            public void onError(int statusCode, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Group<Merchant> group) {
                setData(group.getList(), group.getTotalSize());
            }
        });
        task.execute(this);
    }

    /**
     * 取消关注商家
     */
    private void cancelFollow(final Merchant merchant) {
        // -1 is the state sent for this merchant's uid to drop the follow.
        final int state = -1;
        UserStateUpdateRequest task = new UserStateUpdateRequest(merchant.getUid(), state);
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
                // On failure only a toast is shown and the row stays.
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
                showToast("取消成功");
                // Only the tapped merchant is removed locally; the list is not reloaded.
                getAdapter().removeItem(merchant);
            }
        });
        task.execute(this);
    }

    @Override
    public void onChildClick(View view, int position) {
        final Merchant merchant = getAdapter().getItem(position);
        switch (view.getId()) {
            case R.id.btn_contact:
                ActionSheetDialog dialog = new ActionSheetDialog(activity);
                List<String> phones = merchant.getListPhone();
                // Call entries are added only when the phone list is non-null, and the QQ entry is
                // added after them in every case.
                if (phones != null) {
                    int size = phones.size();
                    for (int i = 0; i < size; i++) {
                        dialog.addItem("拨打电话:" + phones.get(i), ActionSheetDialog.ItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The sheet's clicked position, not the loop variable, selects the
                                // number from the merchant's phone list.
                                PhoneUtils.call(activity, merchant.getListPhone().get(position));
                            }
                        });
                    }
                }
                dialog.addItem("联系QQ:" + merchant.getQq(), ActionSheetDialog.ItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        AppUtils.openQq(activity, merchant.getQq());
                    }
                });
                dialog.show();
                break;
            case R.id.btn_merchant:
                // The merchant button and a tap anywhere on the row open the same detail screen.
                Navigator.startMerchantDetail(activity, merchant.getUid());
                break;
            case R.id.btn_cancel:
                cancelFollow(merchant);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Merchant merchant = getAdapter().getItem(position);
        Navigator.startMerchantDetail(activity, merchant.getUid());
    }
}
