/*
 * Hosts the main screen: a fixed HomeFragment in the content area and a bar of five tab buttons,
 * all set up in initData. Only the home tab acts inside this activity, refreshing the fragment
 * when tapped; the other four start their own activities and leave this one underneath. The back
 * key is intercepted so that two presses within three seconds exit the whole app through the
 * application singleton.
 */
package com.qualedex.myapplication.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseReceiverActivity;
import com.qualedex.myapplication.ui.merchant.MerchantListActivity;
import com.qualedex.myapplication.ui.product.ProductListActivity;
import com.qualedex.myapplication.ui.product.ProductListNewActivity;
import com.qualedex.myapplication.view.TabButtonView;

import java.util.List;

/**
 * 应用主单页面
 */
public class MainActivity extends BaseReceiverActivity {

    private TabButtonView tabHome;
    private TabButtonView tabNew;
    private TabButtonView tabCategory;
    private TabButtonView tabMerchant;
    private TabButtonView tabPersonal;
    private HomeFragment homeFragment;

    /**
     * Wall-clock milliseconds of the last back press that showed the exit prompt; zero until the
     * first press.
     */
    private long lastBackPressTime;


    @Override
    protected void fillActions(List<String> actions) {

    }

    @Override
    protected void onActionReceived(String action) {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
    }


    @Override
    protected void initData() {
        // The layout is set here, so the fragment container and the tab views below can only be
        // looked up after this line.
        setContentView(R.layout.activity_main_alone);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // HomeFragment goes into R.id.content and stays there. The other tabs open separate
        // activities instead of swapping fragments. A recreated activity (e.g. after rotation)
        // gets its HomeFragment back from the saved state, so only a first creation adds one.
        homeFragment = (HomeFragment) fragmentManager.findFragmentById(R.id.content);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.content, homeFragment);
        }
        // Committed even when nothing was added, in which case the transaction is empty.
        transaction.commit();

        tabHome = (TabButtonView) findViewById(R.id.tab_home);
        tabNew = (TabButtonView) findViewById(R.id.tab_new);
        tabCategory = (TabButtonView) findViewById(R.id.tab_category);
        tabMerchant = (TabButtonView) findViewById(R.id.tab_merchant);
        tabPersonal = (TabButtonView) findViewById(R.id.tab_personal);

        tabHome.setData("首页", R.drawable.tab_home_normal, R.drawable.tab_home_select);
        tabNew.setData("今日新款", R.drawable.tab_new_normal, R.drawable.tab_new_select);
        tabCategory.setData("全部商品", R.drawable.tab_category_normal, R.drawable.tab_category_select);
        tabMerchant.setData("供货商家", R.drawable.tab_merchant_normal, R.drawable.tab_merchant_select);
        tabPersonal.setData("我的", R.drawable.tab_mine_normal, R.drawable.tab_mine_select);

        // Only the home tab is marked selected, and no click handler changes this, since the other
        // tabs open new activities instead.
        tabHome.setSelectedState(true);

        tabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeFragment != null) {
                    homeFragment.refresh();
                }
            }
        });
        tabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ProductListNewActivity.class));
            }
        });
        tabCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ProductListActivity.class));
            }
        });
        tabMerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MerchantListActivity.class));
            }
        });
        tabPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, PersonalCenterActivity.class));
            }
        });
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Zero becomes Long.MAX_VALUE so the very first press gives a huge difference and
                // never exits. Example: a press at 10000 ms is stored; a second at 12500 gives
                // 2500, under 3000, so the app exits; a second at 14000 instead gives 4000, so the
                // prompt shows again and 14000 becomes the new start.
                long currentTime = lastBackPressTime == 0?Long.MAX_VALUE:lastBackPressTime;
                if (Math.abs(currentTime - System.currentTimeMillis()) < 3000) {
                    K3Application.getInstance().exitApp();
                } else {
                    lastBackPressTime = System.currentTimeMillis();
                    showToast("亲，再按一次退出系统!");
                }
                // Back is always consumed, so super never sees it and the key never finishes this
                // activity by itself.
                ret = true;
                break;
            default:
                // Every other key gets the default handling.
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
