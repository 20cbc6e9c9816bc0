/*
 * Searches merchants by keyword and filter choices, and lets the user route to each result, call
 * it, message it on QQ, follow it or open it. Filter state lives in filterParams (keys "key",
 * "district" and "supplier_type") plus sortKey. The filter toolbar and the search button change
 * that state and call refreshData. loadMerchants turns the map into a where-clause with
 * AppUtils.buildWhereClause and sends it with the page index and the sort key. The first load
 * comes from reloadData in initPresenter, using the keyword passed as "p_keyword". Child clicks
 * are dispatched by view id.
 */
package com.qualedex.myapplication.ui.merchant;

import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.util.PhoneUtils;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.component.widget.xrecyclerview.SpaceItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.MerchantFilterRequest;
import com.qualedex.myapplication.request.UserStateUpdateRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.MerchantAdapter2;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.view.ActionBarEditTextLayout;
import com.qualedex.myapplication.view.MerchantListFilterToolbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantSearchActivity extends BaseListActivity<Merchant> {
    private ActionBarEditTextLayout searchBar;
    /**
     * These filters are sent with each request. An entry stays until it is overwritten or removed,
     * so toolbar choices carry over across keyword searches and pages.
     */
    private Map<String,String> filterParams = new HashMap<>();
    private String keyword;
    /**
     * This stays null until a sort option is chosen, and it is passed to MerchantFilterRequest as
     * it is.
     */
    private String sortKey;

    private MerchantAdapter2 adapter;

    @Override
    protected ContextAdapter createAdapter() {
        adapter = new MerchantAdapter2(this);
        return adapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
        MerchantListFilterToolbar sortBar = new MerchantListFilterToolbar(this);
        // The toolbar's menus come from the merchant filter held by the application's data
        // manager.
        sortBar.setFilterMenu(K3Application.getInstance().getDataManager().getMerchantFilter());
        sortBar.setOnSelectClickListener(new MerchantListFilterToolbar.OnSelectListener() {
            @Override
            public void onSelected(int index, KeyValue keyValue) {
                // Index 1 is district, 2 is sort and 3 is merchant type. Any other index changes
                // nothing but still refreshes.
                switch (index) {
                    case 1:
                        //城区
                        if (keyValue != null && !TextUtils.isEmpty(keyValue.getKey())) {
                            // The value joins key and name with a colon, so key "3" and name
                            // "Central" give "3:Central". A null keyValue or an empty key removes
                            // the district filter.
                            filterParams.put("district", keyValue.getKey() + ":" + keyValue.getName());
                        } else {
                            filterParams.remove("district");
                        }
                        break;
                    case 2:
                        //排序
                        sortKey = keyValue.getKey();
                        break;
                    case 3:
                        //商家类型
                        filterParams.put("supplier_type", keyValue.getKey());
                        break;
                }
                // Every selection ends with refreshData, whichever case ran.
                refreshData();
            }

            @Override
            public void onPreviewChanged(boolean preview) {
                // Changing preview only redraws the adapter's rows and does not fetch again.
                adapter.setPreview(preview);
                adapter.notifyDataSetChanged();
            }
        });
        headerContainerLayout.addView(sortBar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 1, 8));
    }

    @Override
    protected void initView() {
        keyword = getIntent().getStringExtra("p_keyword");
        // The intent keyword seeds the "key" filter before the first load in initPresenter.
        filterParams.put("key", keyword);
    }

    @Override
    protected void initListener() {
        searchBar = new ActionBarEditTextLayout(this);
        searchBar.setLeftImageAndListener(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MerchantSearchActivity.this.finish();
            }
        });
        searchBar.setRightButtonAndListener("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed text is read only when the search button is pressed, because the
                // TextWatcher below leaves every callback empty and typing alone triggers nothing.
                String key = searchBar.getEditText();
                if (!TextUtils.isEmpty(key)) {
                    // Only filterParams is updated here. The keyword field keeps the intent value,
                    // which is used only to prefill the bar.
                    filterParams.put("key", key);
                    refreshData();
                } else {
                    // An empty entry keeps the previous "key" filter and shows "请输入搜索关键字" (please
                    // enter a search keyword).
                    showToast("请输入搜索关键字");
                }
            }
        });
        searchBar.setEditText(keyword);
        searchBar.setKeywordChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setCustomView(searchBar);
    }

    @Override
    protected void initPresenter() {
        reloadData();
    }

    @Override
    protected void requestData() {
        loadMerchants();
    }

    @Override
    protected void loadPage(int pageIndex) {
        loadMerchants();
    }

    private void loadMerchants() {
        // For example, "key" = "tea" and "supplier_type" = "2" both go to buildWhereClause, which
        // decides the clause format.
        String filter = AppUtils.buildWhereClause(filterParams);
        MerchantFilterRequest task = new MerchantFilterRequest(getPageIndex(), filter, sortKey);
        task.setCallback(new ApiCallback<Group<Merchant>>() {
            @Override
            public void onError(int status, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Group<Merchant> data) {
                setData(data.getList(), data.getTotalSize());
            }
        });
        task.execute(this);
    }

    private void toggleFollow(final Merchant item) {
        // A followed merchant sends -1 and an unfollowed one sends 1, keyed by the merchant's uid.
        int updateType = item.isFollow() ? -1 : 1;
        UserStateUpdateRequest task = new UserStateUpdateRequest(item.getUid(), updateType);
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
                // The flag flips only on success and is read again at that point, so the toast
                // follows the state at response time.
                if (item.isFollow()) {
                    showToast("取消成功");
                    item.setFollow(false);
                } else {
                    showToast("收藏成功");
                    item.setFollow(true);
                }
                getAdapter().notifyDataSetChanged();
            }
        });
        task.execute(this);
    }

    @Override
    public void onChildClick(View view, int position) {
        // One row item is looked up first and shared by every case below.
        final Merchant item = getAdapter().getItem(position);
        switch (view.getId()) {
            case R.id.btn_location:
                Navigator.startMerchantRoute(activity, item);
                break;
            case R.id.btn_contact:
                final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
                // One call entry is added per phone number, and a null list adds none, which
                // leaves only the QQ entry.
                List<String> mobileList = item.getListPhone();
                if (mobileList != null) {
                    int len = mobileList.size();
                    for(int i=0; i<len; i++) {
                        actionSheetDialog.addItem("拨打电话:" + mobileList.get(i), ActionSheetDialog.ItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The number is looked up by the position the dialog reports
                                // rather than by the loop index, so it relies on those positions
                                // matching the order in which the phone items were added.
                                PhoneUtils.call(activity, item.getListPhone().get(position));
                            }
                        });
                    }
                }
                // The QQ entry is added after the phone entries, whether or not a QQ value is set.
                actionSheetDialog.addItem("联系QQ:" + item.getQq(), ActionSheetDialog.ItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        AppUtils.openQq(activity, item.getQq());
                    }
                });
                actionSheetDialog.show();
                break;
            case R.id.btn_follow:
                // Logged-out users go to the login screen instead of toggling follow.
                if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                    toggleFollow(item);
                } else {
                    Navigator.startLoginActivity(activity);
                }
                break;
            case R.id.btn_store:
                // Both btn_store and a plain row tap open the merchant detail by uid.
                Navigator.startMerchantDetail(activity, item.getUid());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Merchant item = getAdapter().getItem(position);
        Navigator.startMerchantDetail(activity, item.getUid());
    }
}
