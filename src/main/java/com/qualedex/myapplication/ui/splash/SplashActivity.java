/*
 * Runs the launch screen. It clears notifications, starts the push SDK and warms the caches, then
 * moves on after a fixed delay. initPresenter fires three independent requests whose results go
 * into the application's data and user managers. Each onStart asks for location, storage and
 * phone-state permissions, and either outcome calls scheduleJump, which posts at most one delayed
 * jump per instance. The jump opens the main screen, with the guide when the app version has
 * changed, and finishes the splash with a fade-out.
 */
package com.qualedex.myapplication.ui.splash;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.qualedex.component.util.DeviceUtils;
import com.qualedex.component.util.thread.ThreadUtils;
import com.qualedex.myapplication.AppPreferences;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.FilterMenuRequest;
import com.qualedex.myapplication.request.ProductCategoryListRequest;
import com.qualedex.myapplication.request.UserInfoRequest;
import com.qualedex.myapplication.service.GtPushIntentService;
import com.qualedex.myapplication.service.GtPushService;
import com.qualedex.myapplication.ui.base.BasePermissionsActivity;

/**
 * 启动页面
 */
public class SplashActivity extends BasePermissionsActivity {

    private final int splashDelay = 2000;
    private boolean jumpScheduled;

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_splash);

        //关闭所有通知栏
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted before the splash appears.
        notificationManager.cancelAll();

        //个推
        PushManager.getInstance().initialize(this.getApplicationContext(), GtPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GtPushIntentService.class);
    }

    @Override
    protected void initPresenter() {
        // Each request saves only its own result; an empty onError leaves the previously cached
        // value in place.
        loadUserProfile();
        loadProductCategories();
        loadFilterMenus();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from the background; 21230 is the request code
        // handed back to onPermissionGranted and onPermissionDenied.
        checkAndRequestPermissions(true, 21230,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 加载宝贝分类
     */
    private void loadProductCategories() {
        ProductCategoryListRequest task = new ProductCategoryListRequest();
        task.setCallback(new ApiCallback<Group<ProductCategory>>() {
            @Override
            public void onError(int statusCode, String error) {

            }

            @Override
            public void onSuccess(Group<ProductCategory> group) {
                // Categories are replaced only on success, through the shared data manager that
                // the list screens read from.
                K3Application.getInstance().getDataManager().saveCategories(group.getList());
            }
        });
        task.execute(this);
    }

    /**
     * 加载筛选菜单
     */
    private void loadFilterMenus() {
        // The request built with 1 is saved as the product filter, and the one built with 2 below
        // as the merchant filter.
        FilterMenuRequest productFilterTask = new FilterMenuRequest(1);
        productFilterTask.setCallback(new ApiCallback<FilterMenu>() {
            @Override
            public void onError(int statusCode, String error) {

            }

            @Override
            public void onSuccess(FilterMenu filterMenu) {
                K3Application.getInstance().getDataManager().saveProductFilter(filterMenu);
            }
        });
        productFilterTask.execute(tag);


        FilterMenuRequest merchantFilterTask = new FilterMenuRequest(2);
        merchantFilterTask.setCallback(new ApiCallback<FilterMenu>() {
            @Override
            public void onError(int statusCode, String error) {

            }

            @Override
            public void onSuccess(FilterMenu filterMenu) {
                K3Application.getInstance().getDataManager().saveMerchantFilter(filterMenu);
            }
        });
        merchantFilterTask.execute(tag);
    }

    private void loadUserProfile() {
        // The profile is refreshed only for a logged-in user; otherwise no request is made.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            UserInfoRequest task = new UserInfoRequest();
            task.setCallback(new ApiCallback<User>() {
                @Override
                public void onError(int statusCode, String error) {
                }

                @Override
                public void onSuccess(User user) {
                    K3Application.getInstance().getUserManager().setUser(user);
                }
            });
            task.execute(this);
        }
    }

    private void scheduleJump() {
        if (AppPreferences.getInstance().isInitialized()) {

        }

        // Scheduled once, though onStart runs again when the user comes back within the delay.
        if (jumpScheduled) {
            return;
        }
        jumpScheduled = true;
        // The jump fires after splashDelay, whether or not the loads above have finished, unless
        // the user has left the splash with back.
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    jumpToNextPage();
                }
            }
        }, splashDelay);
    }

    /**
     * 跳转到下一页
     */
    private void jumpToNextPage() {
        // Opens the main screen with the guide when the version changed, and opens it directly
        // otherwise. Both branches finish the splash, which triggers the fade-out in finish.
        if (AppPreferences.getInstance().isVersionChanged()) {
            Navigator.startMainWithGuide(this);
            Navigator.finishActivity(activity);
        } else {
            Navigator.startMainActivity(this);
            Navigator.finishActivity(activity);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        // The device id is read only on the granted path and becomes the user manager's udid; the
        // denied path schedules the jump without setting it.
        String deviceId = DeviceUtils.getDeviceId(activity);
        K3Application.getInstance().getUserManager().setUdid(deviceId);

        scheduleJump();
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        scheduleJump();
    }
}
