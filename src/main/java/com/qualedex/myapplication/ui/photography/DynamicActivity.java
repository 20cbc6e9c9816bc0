/*
 * Shows a paged list of notices for one merchant, identified by the photography_id extra read in
 * initView. The first load goes through reloadData in initPresenter. That load and every later
 * page use loadNotices, which asks NoticeUnreadRequest for the current page index and hands the
 * result to the base list.
 */
package com.qualedex.myapplication.ui.photography;

import android.view.View;

import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.NoticeUnreadRequest;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.NoticeGroup;
import com.qualedex.myapplication.ui.adapter.NoticeAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;

/**
 * 商家动态
 */
public class DynamicActivity extends BaseListActivity {

    private String photographyId;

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
        // The pageIndex argument is not used; the page comes from getPageIndex() inside
        // loadNotices.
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
        photographyId = getIntent().getStringExtra("photography_id");
    }

    @Override
    protected void initListener() {
        setTitleBar("商家动态");
    }

    @Override
    protected void initPresenter() {
        reloadData();
    }

    /**
     * Used for both the first load and later pages; the request carries photographyId and the page.
     * A null result leaves the list as it is.
     */
    private void loadNotices() {
        NoticeUnreadRequest task = new NoticeUnreadRequest(photographyId, getPageIndex());
        task.setCallback(new ApiCallback<NoticeGroup<Notice>>() {
            @Override
            public void onError(int statusCode, String message) {
                // Errors go to showError, as on the other list screens here, rather than to a
                // toast.
                showError(message);
            }

            @Override
            public void onSuccess(NoticeGroup<Notice> result) {
                if (result != null) {
                    // The page total from the response is passed along with the list, so the base
                    // list receives the paging figure together with the items.
                    setData(result.getList(), result.getPageTotal());
                }
            }
        });
        task.execute(this);
    }


}
