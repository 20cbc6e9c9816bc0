/*
 * Shows one product's detail page, fetched by the id in the launching intent. The product request
 * runs first and, on a non-null result, starts the merchant request and builds the four tabs. A
 * two-screen vertical layout holds the intro and the tabbed pages, and scroll position fades the
 * action bars. The product and merchant fields are shared by the bottom buttons, the share action
 * and a follow-state broadcast receiver; until the requests return they stay null. Follow,
 * publish, dropship and form submission send the user to login when not logged in.
 */
package com.qualedex.myapplication.ui.product;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.component.widget.actionbar.ActionBarLayout;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.component.widget.observable.ObservableScrollCallbacks;
import com.qualedex.component.widget.observable.ScrollDirection;
import com.qualedex.component.widget.observable.ScrollMath;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.request.ProductDetailRequest;
import com.qualedex.myapplication.request.ProductStateRequest;
import com.qualedex.myapplication.request.CustomUrlRequest;
import com.qualedex.myapplication.request.MerchantDetailRequest;
import com.qualedex.myapplication.request.IdRequest;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.ui.adapter.TabPagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.dialog.DaifaDialog;
import com.qualedex.myapplication.ui.dialog.PublishDialog;
import com.qualedex.myapplication.ui.dialog.ShareDialog;
import com.qualedex.myapplication.widget.TouchObservableScrollView;
import com.qualedex.myapplication.widget.TouchScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity implements OnClickListener {

    private TouchScrollLayout scrollLayout;
    private TouchObservableScrollView observableScrollView;
    private ViewPager viewPager;
    private View actionBarBg;
    private ActionBarLayout actionBarLayout;

    private TabPagerAdapter tabAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Titles in tab order; setupTabs adds fragments in the same order, so index 0 is the
     * detail-images page and index 3 the complaint page.
     */
    private static final String[] tabTitles = { "详情图片", "商品参数", "下载记录", "投诉报错"};
    /**
     * Index of the selected tab, updated by the tab strip listener and applied when setupTabs
     * creates the pager.
     */
    private int currentTab = 0;

    private TextView loadHintText;

    private TextView shopButton;
    private TextView followButton;
    private TextView contactButton;
    private Button publishButton;
    private Button daifaButton;

    private ProductIntroductionFragment introFragment;
    private ProductDetailImgFragment imagesFragment;
    private Fragment paramsFragment;
    private Fragment recordFragment;
    private Fragment complaintFragment;

    /**
     * Read from the "product_id" intent extra; also used as the id for the publish, dropship and
     * custom-form actions.
     */
    private String productId;
    /**
     * Null until the product request returns a non-null result; the receiver, updateFollowButton
     * and toggleFollow check for null before using it.
     */
    private Product product;
    /**
     * Null until the merchant request succeeds with data, so the contact button does nothing
     * before then.
     */
    private Merchant merchant;


    /**
     * Keeps the follow icon in step with follow changes published elsewhere by re-reading the
     * state the user manager holds for this product id.
     */
    private BroadcastReceiver followReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Other actions are ignored, although only the follow-state action is added to the
            // filter in initView.
            if (intent.getAction().equals("com.lgmsahre.k3.product_follow_state_changed")) {
                if (product != null) {
                    // A state of 0 leaves the current follow flag as it is; 1 marks the product
                    // followed and any other non-zero value, such as -1, marks it not followed.
                    int state = K3Application.getInstance().getUserManager().getState(product.getId());
                    // 更新Product的关注状态
                    if (state != 0) {
                        product.setFollow(state == 1);
                    }
                    updateFollowButton();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering makes the check skip a second unregister if this
        // runs again.
        if (followReceiver != null) {
            unregisterReceiver(followReceiver);
            followReceiver = null;
        }
    }

    @Override
    protected void initView() {
        productId = getIntent().getStringExtra("product_id");
        // On a missing or empty id the activity finishes, but execution continues, so the receiver
        // below is still registered and onDestroy's unregister still has a registration to remove.
        if (TextUtils.isEmpty(productId)) {
            showToast("产品Id为空");
            finish();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lgmsahre.k3.product_follow_state_changed");
        registerReceiver(followReceiver, intentFilter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_product_detail);

        // The translucent status bar lets the page content draw under the status bar behind the
        // transparent action bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The overlay bar shown at the top of the page; its back, share and home buttons go
        // through onClick.
        actionBarBg = findViewById(R.id.layout_actionbar_bg);
        actionBarBg.findViewById(R.id.btn_back).setOnClickListener(this);
        actionBarBg.findViewById(R.id.btn_share).setOnClickListener(this);
        actionBarBg.findViewById(R.id.btn_home).setOnClickListener(this);

        // The second bar starts fully transparent and becomes visible only through the scroll
        // callback below; its buttons repeat the overlay's back, home and share actions.
        actionBarLayout = (ActionBarLayout) findViewById(R.id.layout_actionbar);
        actionBarLayout.setLeftButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBarLayout.getActionbarTitle().setTextSize(16f);
        actionBarLayout.setAlpha(0);
        actionBarLayout.setRightButton(R.drawable.icon_nav_home, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.returnToMain();
            }
        });
        actionBarLayout.setRightSecondButton(R.drawable.icon_nav_share, new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        scrollLayout = (TouchScrollLayout) findViewById(R.id.scrollLayout);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        // Screen 0 is the intro screen and gets the prompt to pull up for the detail images; any
        // other screen gets the prompt to pull down back to the product details.
        scrollLayout.setOnScrollToScreen(new TouchScrollLayout.OnScrollToScreenListener() {
            @Override
            public void onScrollToScreen(int whichScreen) {
                if (whichScreen == 0) {
                    loadHintText.setText("上拉加载详情图");
                } else {
                    loadHintText.setText("下拉查看商品详情");
                }
            }
        });

        observableScrollView = (TouchObservableScrollView) findViewById(R.id.observableScrollView);
        observableScrollView.setScrollViewCallbacks(new ObservableScrollCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // Cross-fade over the first 180 px of scroll. At scrollY 90 both bars are at alpha
                // 0.5. From 180 on, actionBarBg is 0 and actionBarLayout is 1. Negative overscroll
                // clamps to 0.
                actionBarBg.setAlpha(1 - ScrollMath.clamp(scrollY / 180f, 0f, 1f));
                actionBarLayout.setAlpha(ScrollMath.clamp(scrollY / 180f, 0f, 1f));
            }

            @Override
            public void onTouchDown() {

            }

            @Override
            public void onTouchUp(ScrollDirection scrollState) {

            }
        });

        // The intro fragment comes from the layout, not from code, and receives the product in
        // setupTabs and the merchant in loadMerchant.
        introFragment = (ProductIntroductionFragment) getFragmentManager().findFragmentById(R.id.introDetailFragment);

        loadHintText = (TextView) findViewById(R.id.tv_loaded);

        shopButton = (TextView) findViewById(R.id.btn_shop);
        followButton = (TextView) findViewById(R.id.btn_follow);
        contactButton = (TextView) findViewById(R.id.btn_contact);
        publishButton = (Button) findViewById(R.id.btn_publish);
        daifaButton = (Button) findViewById(R.id.btn_daifa);

        shopButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        daifaButton.setOnClickListener(this);
    }

    /**
     * Requires product to be non-null; it is called only from the product request's success path
     * after the null check.
     */
    private void setupTabs() {
        imagesFragment = ProductDetailImgFragment.newInstance(product);
        paramsFragment = ProductParamsFragment.newInstance(product);
        recordFragment = ProductDownloadLogFragment.newInstance(product);
        complaintFragment = ProductComplaintFragment.newInstance(product);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(imagesFragment);
        fragments.add(paramsFragment);
        fragments.add(recordFragment);
        fragments.add(complaintFragment);

        // The adapter pairs fragments with tabTitles by index, so both lists must keep the same
        // length and order.
        tabAdapter = new TabPagerAdapter(getFragmentManager(), fragments, tabTitles);
        tabAdapter.setOnExtraPageChangeListener(new TabPagerAdapter.OnExtraPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(tabAdapter);
        // Restores the last selected tab, which stays 0 unless the tab strip listener has changed
        // it.
        viewPager.setCurrentItem(currentTab);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
        // The listener is set on the tab strip rather than the pager, which the strip takes over
        // in setViewPager.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                // Forwards the selection to the adapter, which passes it on to its own extra page
                // listener.
                tabAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The title joins brand and article number with an ampersand.
        actionBarLayout.setTitle(product.getBrand() + "&" + product.getArticle_number());
        introFragment.setProduct(product);
        // Sets the follow icon from the loaded product's follow flag.
        updateFollowButton();
    }

    @Override
    protected void initPresenter() {
        loadProduct();
    }

    /**
     * The loading indicator shown here is dismissed by the merchant request's onFinish in
     * loadMerchant, or here on an error or a null product, which start no merchant request.
     */
    private void loadProduct(){
        ProductDetailRequest task = new ProductDetailRequest(productId);
        task.setCallback(new ApiCallback<Product>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int statusCode, String error) {
                dismissLoading();
                showToast(error);
            }

            @Override
            public void onSuccess(Product data) {
                if (data != null) {
                    product = data;
                    // The merchant request is started before the tabs are built, and its
                    // completion will dismiss the loading indicator.
                    loadMerchant();
                    setupTabs();
                } else {
                    dismissLoading();
                }
            }
        });
        task.execute(this);
    }

    /**
     * Looks up the product's merchant by the product's uid; does nothing while product is null.
     */
    private void loadMerchant(){
        if (product != null) {
            MerchantDetailRequest task = new MerchantDetailRequest(product.getUid());
            task.setCallback(new ApiCallback<Merchant>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Dismisses the indicator that loadProduct showed, since loadProduct's own
                    // onFinish leaves it up.
                    dismissLoading();
                }

                @Override
                public void onError(int statusCode, String error) {
                    showToast(error);
                }

                @Override
                public void onSuccess(Merchant data) {
                    if (data != null) {
                        merchant = data;
                        // Gives the intro fragment the merchant details; the field also enables
                        // the contact button's action sheet.
                        introFragment.setMerchant(merchant);
                    }
                }
            });
            task.execute(this);
        }
    }

    /**
     * The parameter shadows the field of the same name; the onClick caller passes the field.
     */
    private void toggleFollow(final Product product) {
        if (product != null) {
            // Sends -1 to unfollow a followed product and 1 to follow one that is not followed,
            // the same codes the receiver reads back.
            final int state = product.isFollow() ? -1 : 1;
            ProductStateRequest task = new ProductStateRequest(product.getId(), state);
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
                public void onSuccess(String data) {
                    // Flips the local flag from its value at the time of the response. Example: a
                    // followed product sends state -1, and on success the unfollow toast is shown,
                    // the flag becomes false and the icon changes to the not-followed drawable.
                    if (product.isFollow()) {
                        showToast("取消成功");
                        product.setFollow(false);
                    } else {
                        showToast("收藏成功");
                        product.setFollow(true);
                    }
                    updateFollowButton();
                    // Passes on the same state code that was sent to the server, along with the
                    // product id.
                    Navigator.updateProductFollowState(activity, product.getId(), state);
                }
            });
            task.execute(this);
        }
    }

    /**
     * Reads product fields directly, so it requires the product to have loaded.
     */
    private void share() {
        // The share title is formatted from a string resource with brand, article number and
        // price.
        String title = getString(R.string.share_product, product.getBrand(), product.getArticle_number(), product.getPrice());
        String content = product.getShare_text();
        String url = product.getLink();
        String imageUrl = product.getIndex_image();
        ShareDialog dialog = new ShareDialog(activity, title, content, url, imageUrl, null);
        dialog.show();
    }

    /**
     * Chooses the top compound drawable by follow state; while product is null the icon stays as
     * the layout sets it.
     */
    private void updateFollowButton(){
        if (product != null) {
            if (product.isFollow()) {
                followButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_follow_red, 0, 0);
            } else {
                followButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_product_follow_bottom, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_home:
                Navigator.returnToMain();
                break;
            case R.id.btn_share:
                share();
                break;
            case R.id.btn_shop:
                // Opens the merchant page by the product's uid.
                Navigator.startMerchantDetail(activity, product.getUid());
                break;
            case R.id.btn_contact://联系商家
                // Builds an action sheet with one call item per merchant phone number, followed by
                // a QQ item.
                if (merchant != null) {
                    ActionSheetDialog dialog = new ActionSheetDialog(activity);
                    List<String> phone = merchant.getListPhone();
                    if (phone != null) {
                        for (int i = 0, size = phone.size(); i < size; i++) {
                            dialog.addItem("拨打电话:" + phone.get(i), ActionSheetDialog.ItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Uses the clicked position as an index into the phone list,
                                    // which relies on the call items holding positions 0 to n-1 in
                                    // the order added. Example: with two numbers, positions 0 and
                                    // 1 dial the first and second number.
                                    com.qualedex.component.util.PhoneUtils.call(activity, merchant.getListPhone().get(position));
                                }
                            });
                        }
                    }
                    dialog.addItem("联系QQ:" + merchant.getQq(),  ActionSheetDialog.ItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Opens QQ with the merchant's QQ id; this listener does not use the
                            // position.
                            AppUtils.openQq(activity, merchant.getQq());
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.btn_follow:
                // Following needs a logged-in user; otherwise login is started and no request is
                // sent.
                if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                    toggleFollow(product);
                } else {
                    Navigator.startLoginActivity(activity);
                }
                break;
            case R.id.btn_publish://发布
                {
                    PublishDialog dialog = new PublishDialog(activity);
                    dialog.setOnPublishPlatformListener(new PublishDialog.OnPublishPlatformListener() {
                        @Override
                        public void onPlatformSelected(int platform) {
                            // Login is checked when a platform is picked, not when the dialog
                            // opens.
                            if (!K3Application.getInstance().getUserManager().isLoggedIn()) {
                                Navigator.startLoginActivity(activity);
                                return;
                            }
                            // Platforms 1, 3 and 4 open a form URL with the product id, 2 opens
                            // the moments publishing screen, and any other value does nothing.
                            switch (platform) {
                                case 1:
                                    submitForm(ApiUrls.PUBLISH_TAOCHEN_URL, productId);
                                    break;
                                case 2:
                                    if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                                        Intent intent = new Intent(activity, PublishWechatMomentsActivity.class);
                                        intent.putExtra("id", productId);
                                        intent.putExtra("content", product.getShare_text());
                                        // The images list is cast to ArrayList, because
                                        // putStringArrayListExtra needs that concrete type.
                                        intent.putStringArrayListExtra("images", (ArrayList<String>) product.getWeixin_images());
                                        startActivity(intent);
                                        // Returns after starting the publishing screen so the
                                        // login redirect below runs only when not logged in.
                                        return;
                                    }
                                    Navigator.startLoginActivity(activity);
                                    break;
                                case 3:
                                    submitForm(ApiUrls.PUBLISH_TAOBAO_URL, productId);
                                    break;
                                case 4:
                                    submitForm(ApiUrls.PUBLISH_ALBB_URL, productId);
                                    break;
                            }
                        }
                    });
                    dialog.show();

                }
                break;
            case R.id.btn_daifa://代发
                 {
                     DaifaDialog daifaDialog = new DaifaDialog(activity);
                     daifaDialog.setOnDaifaPlatformListener(new DaifaDialog.OnDaifaPlatformListener() {
                         @Override
                         public void onPlatformSelected(int platform) {
                             if (!K3Application.getInstance().getUserManager().isLoggedIn()) {
                                 Navigator.startLoginActivity(activity);
                                 return;
                             }
                             // Platform 1 adds the product to an order directly through a request,
                             // 2 opens the custom dropship form, and other values do nothing.
                             switch (platform) {
                                 case 1://直接加订单
                                     {
                                         IdRequest task = new IdRequest(productId);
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
                                             public void onSuccess(String data) {
                                                 showToast("加订单成功");
                                             }
                                         });
                                         task.execute(this);
                                     }
                                     break;
                                 case 2://自定义代发
                                     submitForm(ApiUrls.DAIFA_CUSTOM_URL, productId);
                                     break;
                             }
                         }
                     });
                    daifaDialog.show();
                 }
                break;
            default:
                break;
        }
    }

    /***
     * 已登录时带上 id 参数打开指定地址，未登录则跳转登录
     */
    private void submitForm(String url, String id) {
        // Repeats the login check, because callers do not all check first; on success the URL is
        // opened with the product id as the "id" parameter.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            CustomUrlRequest task = new CustomUrlRequest();
            task.setUrl(url);
            task.addParam("id", id);
            task.openUrl(activity);
        } else {
            Navigator.startLoginActivity(activity);
        }
    }
}
