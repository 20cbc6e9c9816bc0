/*
 * Shows one merchant's detail screen: a PhotographyLayout header with the merchant info and latest
 * notice, above a two-column paged grid of that merchant's services. initPresenter starts
 * loadDetail and reloadData. loadDetail fires two independent requests, one for the merchant and
 * one for its latest notice. reloadData leads to loadServices for the current page. The merchant
 * returned by the detail request is kept in photography and read later by the header's intro,
 * phone and QQ actions and by item clicks. photographyId, read from the intent in initView, keys
 * every request.
 */
package com.qualedex.myapplication.ui.photography;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.util.PhoneUtils;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.NoticeUnreadRequest;
import com.qualedex.myapplication.request.PhotographyDetailRequest;
import com.qualedex.myapplication.request.PhotographyServiceListRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.NoticeGroup;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.model.PhotographyService;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.PhotographyServiceAdapter;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.view.PhotographyLayout;
import com.qualedex.myapplication.widget.HeaderSpaceItemDecoration;

/**
 * 摄影服务详情
 */
public class PhotographyDetailActivity extends BaseListActivity {

    //头部布局
    private PhotographyLayout headerLayout;
    //商家ID
    private String photographyId;
    //商家
    private Photography photography;

    @Override
    protected ContextAdapter createAdapter() {
        return new PhotographyServiceAdapter(this);
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainerLayout) {
    }

    /**
     * The header is created here, so headerLayout exists only after this callback; the callbacks
     * in loadDetail write into it.
     */
    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        headerLayout = new PhotographyLayout(this);
        headerLayout.setOnItemClickListener(new PhotographyLayout.PhotographyActionListener() {
            @Override
            public void onIntroClick() {
                Navigator.startCommonDetail(activity, "服务商介绍", photography.getIntroduce());
            }

            @Override
            public void onDynamicClick() {
                Intent intent = new Intent(activity, DynamicActivity.class);
                // Uses the same photography_id extra key that DynamicActivity reads in its
                // initView.
                intent.putExtra("photography_id", photographyId);
                startActivity(intent);
            }

            @Override
            public void onPhoneClick() {
                PhoneUtils.call(activity, photography.getPhone());
            }

            @Override
            public void onQqClick() {
                AppUtils.openQq(activity, photography.getQq());
            }
        });
        // Only pull-to-refresh is switched off here; load-more is left as the base list sets it,
        // unlike in MessageFragment.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.addHeaderView(headerLayout);
        //间距
        recyclerView.addItemDecoration(new HeaderSpaceItemDecoration(this, 8));
        // Services are laid out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(PhotographyDetailActivity.this, 2));
    }

    @Override
    protected void initView() {
        photographyId = getIntent().getStringExtra("photography_id");
    }

    @Override
    protected void initListener() {
        setTitleBar("摄影服务");
    }

    @Override
    protected void initPresenter() {
        // The two calls are independent, so detail, notice and service responses may arrive in any
        // order.
        loadDetail();
        reloadData();
    }

    @Override
    protected void requestData() {
        loadServices();
    }

    @Override
    protected void loadPage(int pageIndex) {
        loadServices();
    }

    /**
     * 加载摄影商家详情
     */
    private void loadDetail() {
        PhotographyDetailRequest task = new PhotographyDetailRequest(photographyId);
        task.setCallback(new ApiCallback<Photography>() {
            @Override
            public void onError(int statusCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(Photography result) {
                // Stored for the header actions and onItemClick, which read the merchant from this
                // field.
                photography = result;
                headerLayout.setData(result);
            }
        });
        task.execute(this);

        //请求最后一条通知
        NoticeUnreadRequest noticeTask = new NoticeUnreadRequest(photographyId);
        // Unlike in DynamicActivity, this request is built without a page index, and only its
        // latest notice is shown.
        noticeTask.setCallback(new ApiCallback<NoticeGroup<Notice>>() {
            @Override
            public void onError(int statusCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(NoticeGroup<Notice> result) {
                // A null result leaves the header's notice area unchanged.
                if (result != null) {
                    headerLayout.setNoticeData(result.getLatestNotice());
                }
            }
        });
        noticeTask.execute(this);
    }

    /**
     * 摄影服务
     */
    private void loadServices() {
        // The page index comes first here, then the merchant id.
        PhotographyServiceListRequest task = new PhotographyServiceListRequest(getPageIndex(), photographyId);
        task.setCallback(new ApiCallback<Group<PhotographyService>>() {
            @Override
            public void onError(int statusCode, String message) {
                showError(message);
            }

            @Override
            public void onSuccess(Group<PhotographyService> result) {
                // The total passed here is getTotalSize(), where DynamicActivity passes a page
                // total.
                setData(result.getList(), result.getTotalSize());
            }
        });
        task.execute(this);
    }

    @Override
    public void onChildClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // position is used directly as the adapter index of the tapped service, whose id is passed
        // on together with the stored merchant.
        PhotographyService service = (PhotographyService) getAdapter().getItem(position);
        Navigator.startPhotographyService(this, photography, service.getId());
    }

}
