/*
 * Settings screen whose buttons each start one action: clear the image cache, open feedback, rate
 * the app in the market, show the about page, or check for an upgrade. initData sets the layout
 * and routes every button to onClick, which sends each view id to its action.
 */
package com.qualedex.myapplication.ui.setting;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.qualedex.component.util.thread.ThreadExecutor;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.upgrade.UpgradeChecker;
import com.qualedex.myapplication.util.AppUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initListener() {
        setTitleBar("设置");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The layout must be set before findViewById, or the lookups below return null.
        setContentView(R.layout.activity_setting);

        findViewById(R.id.btn_clean_cache).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_mark).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clean_cache:
                clearCache();
                break;
            case R.id.btn_feedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.btn_update:
                // The true flag is passed to UpgradeChecker.check, since this check starts from a
                // user tap rather than by itself.
                new UpgradeChecker().check(activity, true);
                break;
            case R.id.btn_mark:
                AppUtils.openMarket(activity);
                break;
            case R.id.btn_about:
                Navigator.startUrlTask(activity, ApiUrls.URL_ABOUT);
                break;
            default:
                break;
        }
    }


    // 内存缓存在主线程清理，磁盘缓存在后台线程清理
    private void clearCache() {
        // Glide requires clearMemory to run on the main thread and clearDiskCache to run off it,
        // so this method is split across both threads.
        Glide.get(activity).clearMemory();
        ThreadExecutor.executeInBackground(new Runnable() {

            @Override
            public void run() {

                Glide.get(activity).clearDiskCache();

                // The toast is posted back to the main thread because UI work can't run on the
                // background thread, and it appears only after the disk cache has been cleared.
                ThreadExecutor.executeOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        showToast("缓存已清除");

                    }
                });
            }
        });
    }
}
