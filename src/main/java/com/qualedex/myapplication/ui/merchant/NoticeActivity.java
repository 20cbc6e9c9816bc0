/*
 * Pages through a merchant's notices, using the uid from the "id" extra and starting with
 * reloadData in initPresenter. Both requestData and loadPage call loadNotices, which sends
 * NoticeLatestRequest with that uid and the base's current page index. Rows have no click
 * handling.
 */
package com.qualedex.myapplication.ui.merchant;

import android.view.View;

import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.NoticeLatestRequest;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.NoticeGroup;
import com.qualedex.myapplication.ui.adapter.NoticeAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;

public class NoticeActivity extends BaseListActivity {
    private String merchantId;

    @Override
    protected ContextAdapter createAdapter() {
        return new NoticeAdapter(activity);
    }

    @Override
    protected void requestData() {
        loadNotices();
    }

    @Override
    protected void loadPage(int pageIndex) {
        // The pageIndex argument is not used, because the index comes from getPageIndex().
        loadNotices();
    }

    @Override
    public void onChildClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected void initView() {
        // The merchant's uid; each request sends it with the current page index.
        merchantId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initListener() {
        setTitleBar("商家公告");
    }

    @Override
    protected void initPresenter() {
        reloadData();
    }

    private void loadNotices() {
        NoticeLatestRequest task = new NoticeLatestRequest(merchantId, getPageIndex());
        task.setCallback(new ApiCallback<NoticeGroup<Notice>>() {
            @Override
            public void onError(int status, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(NoticeGroup<Notice> data) {
                // A null response is dropped without calling setData. Otherwise setData gets the
                // list with getPageTotal as its total, where the other screens here pass
                // getTotalSize.
                if (data != null) {
                    setData(data.getList(), data.getPageTotal());
                }
            }
        });
        task.execute(this);
    }
}
