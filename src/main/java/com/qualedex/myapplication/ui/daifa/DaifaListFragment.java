/*
 * Lists providers in a vertical recycler view with a spacing value of 8 between items, and handles
 * the buttons inside each row. Rows come either from the activity's first-page request through
 * showGroup or from this fragment's own paged request, and both end in setData with the list and
 * its total size. The follow button needs a logged-in user and updates the row's score from the
 * server reply; the other buttons open a detail page with one text field of the row.
 */
package com.qualedex.myapplication.ui.daifa;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.widget.xrecyclerview.SpaceItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Daifa;
import com.qualedex.myapplication.model.DaifaGroup;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.DaifaListRequest;
import com.qualedex.myapplication.request.ItemIdRequest;
import com.qualedex.myapplication.ui.adapter.DaifaAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;

public class DaifaListFragment extends BaseListFragment<Daifa> {

    @Override
    protected ContextAdapter createAdapter() {
        return new DaifaAdapter(getActivity());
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

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void requestData() {
        // Both a fresh request and a page load go through loadList, which reads the page number
        // from getPageIndex().
        loadList();
    }

    @Override
    protected void loadPage(int page) {
        loadList();
    }

    private void loadList() {
        // Empty strings for the two remaining parameters, as in the activity's own request.
        DaifaListRequest task = new DaifaListRequest(getPageIndex(), "", "");
        task.setCallback(new ApiCallback<DaifaGroup>() {
            @Override
            public void onError(int statusCode, String error) {
                // Load errors go to the list's error display rather than a toast, unlike
                // followDaifa.
                showError(error);
            }

            @Override
            public void onSuccess(DaifaGroup group) {
                setData(group.getList(), group.getTotalSize());
            }
        });
        task.execute(this);
    }

    private void followDaifa(final Daifa daifa) {
        // Sends only the row's id; the string returned becomes that row's new score.
        ItemIdRequest task = new ItemIdRequest(daifa.getId());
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
                showToast(error);
            }

            @Override
            public void onSuccess(String score) {
                showToast("关注成功");
                daifa.setScore(score);
                // The row object is changed in place, so refreshing the adapter is what redraws
                // its score.
                getAdapter().notifyDataSetChanged();
            }
        });
        task.execute(this);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onChildClick(View view, int position) {
        // The row is looked up before the switch, so every button acts on the item at this
        // position.
        Daifa item = getAdapter().getItem(position);
        switch (view.getId()) {
            case R.id.btn_follow:
                // Without a login the follow request is not sent; the login screen opens instead.
                if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                    followDaifa(item);
                } else {
                    Navigator.startLoginActivity(getActivity());
                }
                break;
            case R.id.btn_explain:
                // Each detail button passes its own title and one field of the row: terms, rate or
                // promise.
                Navigator.startCommonDetail(getActivity(), "服务说明", item.getTerms());
                break;
            case R.id.btn_rate:
                Navigator.startCommonDetail(getActivity(), "快递费率", item.getRate());
                break;
            case R.id.btn_contacts_daifa:
                Navigator.startCommonDetail(getActivity(), "服务承诺", item.getPromise());
                break;
        }
    }

    public void showGroup(DaifaGroup group) {
        // Lets the activity fill the list from its own request without a second call.
        setData(group.getList(), group.getTotalSize());
    }
}
