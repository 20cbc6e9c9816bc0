/*
 * Shows one merchant's page: a header with the merchant's details and latest notice, a filter and
 * sort toolbar, and a paged product list in a two-column grid or a single column. initPresenter
 * sends three independent requests: merchant, notice and the first product page. The filter
 * toolbars, pull-to-load and the state broadcast all lead back to loadProducts, which reads
 * pageIndex, sortKey and filterParams as shared, mutable query state. Scrolling fades in the
 * action bar background and title, and shows a sticky copy of the filter toolbar once the header
 * has scrolled under the action bar. Following the merchant or a product needs a login, and the
 * local flag changes only after the server answers.
 */
package com.qualedex.myapplication.ui.merchant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualedex.component.widget.actionbar.ActionBarLayout;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.component.widget.observable.ScrollMath;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.MerchantDetailRequest;
import com.qualedex.myapplication.request.NoticeLatestRequest;
import com.qualedex.myapplication.request.ProductListRequest;
import com.qualedex.myapplication.request.ProductStateRequest;
import com.qualedex.myapplication.request.UserStateUpdateRequest;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.NoticeGroup;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.ProductAdapter2;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.view.MerchantDetailHeaderLayout;
import com.qualedex.myapplication.view.MerchantProductFilterToolbar;
import com.qualedex.myapplication.widget.HeaderSpaceItemDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家详情
 */
public class MerchantDetailActivity extends BaseActivity {

    //当前页
    private int pageIndex = 1;
    //排序方式
    private String sortKey;
    //筛选参数
    private Map<String, String> filterParams = new HashMap<>();

    //商家数据
    private Merchant merchant;
    /**
     * Sits behind the action bar, which is itself made transparent; its alpha goes from 0 to 1 as
     * the header scrolls away.
     */
    private View actionBarBgView;
    private ActionBarLayout actionBarLayout;
    /**
     * The sticky toolbar is part of the layout and is shown only once the header has scrolled
     * past. The header toolbar scrolls with the list as its second header view. Both share
     * filterListener.
     */
    private MerchantProductFilterToolbar stickyFilterToolbar;
    private MerchantProductFilterToolbar headerFilterToolbar;
    private MerchantDetailHeaderLayout headerLayout;
    /**
     * Pixels the header can scroll before it is fully under the action bar: header height minus
     * action bar height. It is set after the first layout and recomputed on each scroll.
     */
    private int headerScrollRange;
    private XRecyclerView recyclerView;
    private TextView emptyView;
    private ProductAdapter2 productAdapter;
    private MerchantProductFilterToolbar.OnItemSelectedListener filterListener;
    //最近一次产品请求
    private ProductListRequest productTask;

    private String merchantId;//商家ID

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in initView; setting it to null afterwards means it is unregistered at most
        // once.
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // Read once; every request on this screen uses this id.
        merchantId = getIntent().getStringExtra("merchant_id");

        // broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        filter.addAction("com.lgmsahre.k3.state_changed");
        // Handled by stateReceiver at the bottom of the class.
        registerReceiver(stateReceiver, filter);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_merchant);

        // Lets the layout draw under the status and navigation bars, so the header shows behind
        // the transparent action bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        actionBarBgView = findViewById(R.id.view_actionbar_bg);


        //setup actionbar
        actionBarLayout = (ActionBarLayout) findViewById(R.id.layout_actionbar);
        actionBarLayout.setBackgroundResource(R.color.transparent);
        actionBarLayout.setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title starts invisible and is faded in by the scroll listener as the header scrolls
        // away.
        actionBarLayout.getActionbarTitle().setAlpha(0.0f);
        actionBarLayout.setRightButton(R.drawable.icon_nav_home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.returnToMain();
            }
        });
        actionBarLayout.setRightSecondButton(R.drawable.icon_nav_mark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following a merchant needs a session; without one the user is sent to login and
                // nothing is toggled.
                if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                    //商家收藏/取消收藏
                    toggleMerchantFollow();
                } else {
                    Navigator.startLoginActivity(MerchantDetailActivity.this);
                }
            }
        });

        // sort view
        //suspended toolbar
        stickyFilterToolbar = (MerchantProductFilterToolbar) findViewById(R.id.merchant_header_sort_view);
        //headerFilterToolbar
        headerFilterToolbar = new MerchantProductFilterToolbar(this);

        // Both toolbars get the same filter menu, so either one can drive the query.
        stickyFilterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilter());
        headerFilterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getProductFilter());

        filterListener = new MerchantProductFilterToolbar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int type, KeyValue item) {

                // Type 1 is a category choice stored as a where-clause parameter, and type 2 is a
                // sort key; any other type still restarts the query below. Example: picking
                // category key 5 puts category_id=5 into filterParams and reloads page 1.
                switch (type) {
                    case 1:
                        filterParams.put("category_id", item.getKey());
                        break;
                    case 2:
                        sortKey = item.getKey();
                        break;
                }

                // Any change invalidates the pages already loaded, so loading restarts at page 1
                // and the results replace the adapter data.
                pageIndex = 1;
                loadProducts();
            }

            @Override
            public void onPreviewChanged(boolean isPreview) {
                if (isPreview) {
                    // Preview mode uses a single-column list; otherwise the list is the normal
                    // two-column grid.
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                }

                // Keeps both toolbars' icons in step, whichever one was tapped.
                headerFilterToolbar.setPreviewIcon(isPreview);
                stickyFilterToolbar.setPreviewIcon(isPreview);

                //此处注意清除缓存，否则Item的布局要考虑重叠加载问题。
                recyclerView.getRecycledViewPool().clear();
                recyclerView.removeAllViews();
                recyclerView.removeAllViewsInLayout();

                productAdapter.setPreview(isPreview);
                productAdapter.notifyDataSetChanged();
            }
        };

        headerFilterToolbar.setOnItemSelectedListener(filterListener);
        stickyFilterToolbar.setOnItemSelectedListener(filterListener);

        //headerLayout
        headerLayout = new MerchantDetailHeaderLayout(this);

        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured only after layout, when both heights are known; e.g. a 600px header and
                // a 150px action bar give 450px.
                headerScrollRange = headerLayout.getHeight() - actionBarLayout.getHeight();
                // The listener removes itself after the first pass. Below API 16 the older removal
                // method is used, because removeOnGlobalLayoutListener does not exist there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    headerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // recycler view
        View view = LayoutInflater.from(this).inflate(R.layout.adapter_text_item, null);
        // This footer row serves as both the empty message and the end-of-list message;
        // loadProducts switches its text and visibility.
        emptyView = (TextView) view.findViewById(R.id.tv_content);
        emptyView.setVisibility(View.GONE);
        emptyView.setText("暂无数据");
        recyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        recyclerView.addHeaderView(headerLayout);
        recyclerView.addHeaderView(headerFilterToolbar);
        recyclerView.addFooterView(view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Pull-to-refresh and pull-load both start off; loadProducts turns pull-load on only while
        // more products remain.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setPullLoadEnable(false);
        recyclerView.setPullLoadAutoEnable(true);
        recyclerView.addItemDecoration(new HeaderSpaceItemDecoration(this, 8));
        // Scroll listener (change ActionBar translucent)
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The scroll distance is the absolute top offset of the first visible child, not
                // an accumulated dy.
                View childView = recyclerView.getChildAt(0);
                //if childPosition < 2, then the header view is visible.
                if (recyclerView.getChildAdapterPosition(childView) < 2) {
                    // Past position 1 no update happens, so the bar keeps the alpha it last had.
                    int scrollY = Math.abs(childView.getTop());
                    updateActionBarAlpha(scrollY);
                }
            }

            private void updateActionBarAlpha(int dy) {
                // Recomputed on each call, so header size changes after the merchant data arrives
                // are picked up.
                headerScrollRange = headerLayout.getMeasuredHeight() - actionBarLayout.getHeight();
                // A zero range means the header is no taller than the action bar, so there is no
                // fading and no sticky toolbar.
                if (0 == headerScrollRange) {
                    actionBarBgView.setAlpha(0f);
                    stickyFilterToolbar.setVisibility(View.GONE);
                } else {
                    // Set actionbar background alpha
                    actionBarBgView.setAlpha(ScrollMath.clamp(dy / (float) headerScrollRange, 0f, 1f));
                    // Set actionbar title alpha
                    actionBarLayout.getActionbarTitle().setAlpha(ScrollMath.clamp(dy / (float) headerScrollRange, 0f, 1f));
                    // Example: with a range of 450, dy 225 gives alpha 0.5 and hides the sticky
                    // toolbar; dy 450 or more gives alpha 1 and shows it in place of the header
                    // copy that has scrolled under the bar.
                    if (dy >= headerScrollRange) {
                        stickyFilterToolbar.setVisibility(View.VISIBLE);
                    } else {
                        stickyFilterToolbar.setVisibility(View.GONE);
                    }
                }
            }
        });
        // listener
        recyclerView.setXRecyclerViewListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadProducts();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before loading; the error path in loadProducts steps it
                // back if this page fails.
                ++pageIndex;
                loadProducts();
            }
        });
        //fill adapter
        productAdapter = new ProductAdapter2(this);
        productAdapter.setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Product product = productAdapter.getItem(position);
                Navigator.startProductDetail(activity, product.getId());
            }
        });

        productAdapter.setOnChildClickListener(new HeaderFooterRecyclerAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                Product product = productAdapter.getItem(position);
                // onProductFollowClick handles the login check before any request is sent.
                onProductFollowClick(product);
            }
        });
        // Read once here, after both addHeaderView calls, so the count includes the header and the
        // header toolbar.
        productAdapter.setExternalHeaderViewsCount(recyclerView.getHeaderViewsCount());
        recyclerView.setAdapter(productAdapter);
    }

    @Override
    protected void initPresenter() {
        // Three independent requests whose callbacks may return in any order; each one fills in
        // its own part of the screen.
        loadMerchant();
        loadNotice();
        loadProducts();
    }

    /**
     * 商家详情
     */
    private void loadMerchant() {
        MerchantDetailRequest task = new MerchantDetailRequest(merchantId);
        task.setCallback(new ApiCallback<Merchant>() {

            @Override
            public void onStart() {
                super.onStart();
                // Only the merchant and follow requests show the blocking loading indicator; the
                // product and notice loads do not.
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
            public void onSuccess(Merchant merchant) {
                // A null body leaves the merchant field unset, so toggleMerchantFollow returns
                // early and the follow button does nothing.
                if (merchant != null) {
                    showMerchant(merchant);
                }
            }
        });
        task.execute(this);
    }

    /**
     * 查询分类下产品
     */
    private void loadProducts() {
        // Turns the accumulated filterParams into the request's filter string; e.g. after a
        // category pick it holds only category_id.
        String filter = AppUtils.buildWhereClause(filterParams);
        // Takes the current page, filter and sort key at this moment; later changes to those
        // fields do not alter this request.
        final ProductListRequest task = new ProductListRequest(3, pageIndex, merchantId, filter, sortKey);
        // Only the latest request's reply is shown; one for an earlier page or filter is dropped.
        productTask = task;
        task.setCallback(new ApiCallback<Group<Product>>() {

            @Override
            public void onError(int errorCode, String message) {
                showToast(message);
                // A failed load more steps back, so the next one asks for the same page again.
                if (task == productTask && pageIndex > 1) {
                    --pageIndex;
                }
            }

            @Override
            public void onSuccess(Group<Product> group) {
                if (task != productTask) {
                    return;
                }
                // emptyView is the footer: hidden when there are results, otherwise shown with
                // whatever text it currently holds.
                if (group.getTotalSize() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Page 1 means a fresh query (first load, filter change or broadcast), so the data
                // is replaced rather than appended.
                if (pageIndex == 1) {
                    //重新赋值
                    productAdapter.replaceData(group.getList());
                } else {
                    //添加新数据
                    productAdapter.appendData(group.getList());
                }

                // Example: with a total of 25 and ten items per page, after page 1 there are 10 of
                // 25 loaded and pull-load is enabled. After page 3 the count reaches 25, so the
                // footer reads the no-more text and pull-load is disabled.
                if (productAdapter.getData().size() < group.getTotalSize()) {
                    recyclerView.setPullLoadEnable(true);
                } else {
                    emptyView.setText(group.getTotalSize() > 0 ? "没有更多产品了" : "暂无数据");
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Runs for every request, superseded ones included, and ends whichever indicator
                // was active.
                recyclerView.stopRefresh();
                recyclerView.stopLoadMore();
            }
        });
        task.execute(this);
    }

    /**
     * 查询商家最近公告
     */
    private void loadNotice() {
        NoticeLatestRequest task = new NoticeLatestRequest(merchantId);
        task.setCallback(new ApiCallback<NoticeGroup<Notice>>() {

            @Override
            public void onError(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(NoticeGroup<Notice> group) {
                // Only the latest notice goes to the header; the rest of the group is not used
                // here.
                if (group != null) {
                    headerLayout.setNoticeData(group.getLatestNotice());
                }
            }
        });
        task.execute(this);
    }

    /**
     * 商家收藏与取消
     */
    private void toggleMerchantFollow() {
        // 商家数据尚未加载
        if (merchant == null) {
            return;
        }
        //-1:取消 1:关注
        int flag = merchant.isFollow() ? (-1) : 1;
        // Sent with merchantId from the intent; the local follow flag changes only on success.
        UserStateUpdateRequest task = new UserStateUpdateRequest(merchantId, flag);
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
                // Flips the flag as it stands when the reply arrives, then redraws the icon to
                // match.
                if (merchant.isFollow()) {
                    showToast("取消成功");

                    merchant.setFollow(false);

                } else {
                    showToast("关注成功");
                    merchant.setFollow(true);
                }
                updateFollowIcon(merchant);
            }
        });
        task.execute(this);
    }

    /**
     * 饰品收藏与取消
     */
    private void toggleProductFollow(final Product product) {
        //-1:取消 1:收藏
        final int flag = product.isFollow() ? (-1) : 1;
        ProductStateRequest task = new ProductStateRequest(product.getId(), flag);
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
                if (product.isFollow()) {
                    showToast("取消成功");
                    product.setFollow(false);
                } else {
                    showToast("收藏成功");
                    product.setFollow(true);
                }
                // Redraws all rows, since the product's position in the adapter is not tracked
                // here.
                productAdapter.notifyDataSetChanged();

                // Passes the change on through Navigator with the same id and flag the request
                // used.
                Navigator.updateProductFollowState(activity, product.getId(), flag);
            }
        });
        task.execute(this);
    }

    /**
     * 商品收藏点击事件
     */
    private void onProductFollowClick(Product product) {
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            toggleProductFollow(product);
        } else {
            Navigator.startLoginActivity(this);
        }
    }

    private void showMerchant(Merchant merchant) {
        // Stored so the follow toggle can read and update its flag; until then
        // toggleMerchantFollow does nothing.
        this.merchant = merchant;
        actionBarLayout.setTitle(shortenTitle(merchant.getTitle()));
        headerLayout.setData(merchant);
        updateFollowIcon(merchant);
    }

    private void updateFollowIcon(Merchant merchant) {
        if (merchant.isFollow()) {
            actionBarLayout.setRightSecondButtonIcon(R.drawable.icon_nav_follow_red);
        } else {
            actionBarLayout.setRightSecondButtonIcon(R.drawable.icon_nav_mark);
        }
    }

    private String shortenTitle(String title) {
        // Titles of 8 or more characters keep their first 7 plus an ellipsis: "ABCDEFGHIJ" becomes
        // "ABCDEFG..."; a 7-character title is unchanged and null passes through.
        if (title != null && title.length() >= 8) {
            title = title.substring(0, 7) + "...";
        }
        return title;
    }

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A general state change reloads the product list from page 1.
                if (intent.getAction().equals("com.lgmsahre.k3.state_changed")) {
                    pageIndex = 1;
                    loadProducts();
                } else if (intent.getAction().equals("com.lgmsahre.k3.product_follow_state_changed")) {
                    // A product follow change only redraws the current rows; no request is made.
                    productAdapter.notifyDataSetChanged();
                }
            }
        }
    };

}
