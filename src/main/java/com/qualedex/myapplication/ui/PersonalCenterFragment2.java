/*
 * Shows the signed-in seller's avatar, name and listing counts, and sends each menu tap to a
 * screen, a web page or a logout prompt. Any onResume, and either registered broadcast, runs
 * showUser. showUser shows or hides the account-only rows by login state. Changing the avatar is a
 * chain of three requests. The picker returns with request code 291, and uploadAvatar's string
 * result becomes the target url for submitAvatar. submitAvatar reads the JSON reply and passes its
 * url to updateAvatar, which then sets localAvatarPath and redraws. The loading indicator appears
 * at each step's start and is hidden on failure paths or when updateAvatar finishes.
 */
package com.qualedex.myapplication.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.dialog.DialogHelper;
import com.qualedex.myapplication.ui.message.MessageManageActivity;
import com.qualedex.myapplication.ui.setting.SettingActivity;
import com.qualedex.myapplication.ui.user.FollowMerchantListActivity;
import com.qualedex.myapplication.ui.user.FollowProductListActivity;
import com.qualedex.myapplication.ui.user.MyProfileActivity;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.AvatarUploadRequest;
import com.qualedex.myapplication.request.CustomUrlRequest;
import com.qualedex.myapplication.request.ImageUploadRequest;
import com.qualedex.myapplication.request.ImageUploadRequest2;
import com.qualedex.myapplication.request.SellerInfoRequest;
import com.qualedex.myapplication.model.SellerInfo;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.storage.StoragePaths;
import com.qualedex.myapplication.ui.base.BaseReceiverFragment;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment2 extends BaseReceiverFragment implements View.OnClickListener {

    private ImageView ivHeadImg;// 头像
    private TextView tvUserName; // 名字

    private TextView tvUserType; // 用户类型
    private TextView tvTaobaoNum; // 淘宝数量
    private TextView tvWeixinNum; // 微信数量
    private TextView tvAlibabaNum; // 阿里巴巴数量

    private TextView btnMerchant; //关注商家
    private TextView btnProduct; //关注商品
    private TextView btnDaifa; //代发机构

    private TextView btnBandAuth; // 绑定授权
    private TextView btnMessage; // 我的消息
    private TextView btnModifyPassword; // 修改密码
    private TextView btnBandMobile; // 绑定手机号码
    private TextView btnMyProfile; // 修改个人资料
    private TextView btnCallService; // 呼叫客服
    private TextView btnSetting; // 设置

    private Button btnExit; // 注销登录

    /**
     * Path of a picked image the server has accepted. Once set, showUser loads this file rather
     * than the user's avatar URL.
     */
    private String localAvatarPath; // 本地头像

    @Override
    protected void fillActions(List<String> actions) {
        actions.add("com.lgmsahre.k3.state_changed");
        actions.add("com.qualedex.k3.user.info_change");
    }

    @Override
    protected void onActionReceived(String action) {
        // Both actions only redraw the user section. Any other action matches no case and is
        // ignored.
        switch (action) {
            case "com.lgmsahre.k3.state_changed":
                showUser();
                break;
            case "com.qualedex.k3.user.info_change":
                showUser();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_center_mj;
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void bindViews() {
        ivHeadImg = (ImageView) findView(R.id.iv_headimg);
        tvUserName = (TextView) findView(R.id.tv_user_name);
        tvUserType = (TextView) findView(R.id.tv_user_type);
        tvTaobaoNum = (TextView) findView(R.id.tv_taobao_num);
        tvWeixinNum = (TextView) findView(R.id.tv_weixin_num);
        tvAlibabaNum = (TextView) findView(R.id.tv_alibaba_num);
        btnMerchant = (TextView) findView(R.id.btn_merchat);
        btnMerchant.setOnClickListener(this);
        btnProduct = (TextView) findView(R.id.btn_product);
        btnProduct.setOnClickListener(this);
        btnDaifa = (TextView) findView(R.id.btn_daifa);
        btnDaifa.setOnClickListener(this);
        btnBandAuth = (TextView) findView(R.id.btn_bandauth);
        btnBandAuth.setOnClickListener(this);
        btnMessage = (TextView) findView(R.id.btn_message);
        btnMessage.setOnClickListener(this);
        btnModifyPassword = (TextView) findView(R.id.btn_modify_password);
        btnModifyPassword.setOnClickListener(this);
        btnBandMobile = (TextView) findView(R.id.btn_bandmobile);
        btnBandMobile.setOnClickListener(this);
        btnMyProfile = (TextView) findView(R.id.btn_myprofile);
        btnMyProfile.setOnClickListener(this);
        btnCallService = (TextView) findView(R.id.btn_call_service);
        btnCallService.setOnClickListener(this);
        btnSetting = (TextView) findView(R.id.btn_setting);
        btnSetting.setOnClickListener(this);

        // These four views get click handling only, with no field kept. iv_headimg is looked up a
        // second time just to attach the listener.
        findView(R.id.iv_headimg).setOnClickListener(this);
        findView(R.id.btn_send_taobao).setOnClickListener(this);
        findView(R.id.btn_send_alibaba).setOnClickListener(this);
        findView(R.id.btn_send_weixin).setOnClickListener(this);

        btnExit = (Button) findView(R.id.btn_exit);
        btnExit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The counts load once here. Unlike the user section, they are not reloaded on onResume or
        // on broadcasts.
        loadSellerCounts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every return to this fragment, so edits made in other screens show up.
        showUser();
    }

    private void showUser() {
        // The logged-out branch resets the avatar and hides the account rows. tvUserType and the
        // three counts keep whatever they last showed.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            User user = K3Application.getInstance().getUserManager().getUser();

            // After an avatar change, localAvatarPath is set, so the picked local file is shown instead
            // of the server URL. This method never clears it.
            if (TextUtils.isEmpty(localAvatarPath)) {
                Glide.with(getActivity())
                        .load(user.getAvatar())
                        .placeholder(R.drawable.ic_head_img)
                        .error(R.drawable.ic_head_img)
                        .into(ivHeadImg);
            } else {
                Glide.with(getActivity())
                        .load(new File(localAvatarPath))
                        .placeholder(R.drawable.ic_head_img)
                        .error(R.drawable.ic_head_img)
                        .into(ivHeadImg);
            }

            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText(user.getUsername());
            // The user type is a fixed label and is not read from the user object.
            tvUserType.setText("网销卖家");

            btnBandAuth.setVisibility(View.VISIBLE);
            btnBandMobile.setVisibility(View.VISIBLE);
            btnMessage.setVisibility(View.VISIBLE);
            btnModifyPassword.setVisibility(View.VISIBLE);
            btnMyProfile.setVisibility(View.VISIBLE);
            btnExit.setVisibility(View.VISIBLE);
        } else {
            ivHeadImg.setImageResource(R.drawable.ic_launcher);

            tvUserName.setVisibility(View.GONE);
            btnBandAuth.setVisibility(View.GONE);
            btnBandMobile.setVisibility(View.GONE);
            btnMessage.setVisibility(View.GONE);
            btnModifyPassword.setVisibility(View.GONE);
            btnMyProfile.setVisibility(View.GONE);
            btnExit.setVisibility(View.GONE);
        }
    }

    private void loadSellerCounts() {
        SellerInfoRequest task = new SellerInfoRequest();
        task.setCallback(new ApiCallback<SellerInfo>() {
            // onError is empty, so a failed request leaves the three counts as the layout first
            // shows them.
            @Override
            public void onError(int statusCode, String error) {
            }

            @Override
            public void onSuccess(SellerInfo info) {
                tvTaobaoNum.setText(info.getTaobao_item_num() + "");// 淘宝数量
                tvWeixinNum.setText(info.getWeixin_item_num() + "");// 微信数量
                tvAlibabaNum.setText(info.getItem_ali_num() + "");//阿里数量
            }
        });

        task.execute(this);
    }

    /**
     * 1.request file upload url
     * 2.submit data for upload
     * 3.update user avatar url
     */
    private void uploadAvatar(final String imageFile) {
        ImageUploadRequest2 task = new ImageUploadRequest2(imageFile);
        task.setCallback(new ApiCallback<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            // onFinish does not hide loading, so the indicator stays up into submitAvatar.
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String result) {
                // The string result becomes the target url of the next request, sent with the same
                // local file.
                submitAvatar(result, imageFile);
            }

            @Override
            public void onError(int statusCode, String error) {
                dismissLoading();
                showToast(error);
            }
        });

        task.execute(this);
    }

    private void submitAvatar(final String url, final String imageFile) {
        ImageUploadRequest task = new ImageUploadRequest(url, imageFile);
        task.setCallback(new ApiCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            // Left empty; the chain continues from onRawResponse, which gets the raw body.
            @Override
            public void onSuccess(String result) {
            }

            // A JSON body comes here with 200 and is read in onRawResponse. Any other error, such
            // as a body that is not JSON or a failed connection, is shown here.
            @Override
            public void onError(int statusCode, String error) {
                dismissLoading();
                if (statusCode != 200) {
                    showToast(error);
                }
            }

            @Override
            public void onRawResponse(int statusCode, String responseBody) {
                super.onRawResponse(statusCode, responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // optInt returns 0 when the key is absent, so a JSON object without "error"
                    // counts as success. For example, {"error":1} shows 上传失败, while {"url":"..."}
                    // goes on to updateAvatar.
                    int error = jsonObject.optInt("error");
                    if (error == 0) {
                        updateAvatar(jsonObject.optString("url"), imageFile);
                    } else {
                        dismissLoading();
                        showToast("上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    showToast("上传失败");
                }
            }
        });

        task.execute(this);
    }


    private void updateAvatar(String avatarUrl, final String localFile) {
        AvatarUploadRequest task = new AvatarUploadRequest(avatarUrl);
        task.setCallback(new ApiCallback<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            // This is the only onFinish in the chain that hides the loading indicator started in
            // uploadAvatar.
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                showToast("头像修改成功");
                // The local file becomes the avatar only once the server has taken it, so a
                // failed update leaves the old avatar shown.
                localAvatarPath = localFile;
                // The cached user's avatar becomes the local file path, not a server URL, so later
                // getAvatar() calls in this session return that path.
                K3Application.getInstance().getUserManager().getUser().setAvatar(localAvatarPath);
                showUser();
            }

            @Override
            public void onError(int statusCode, String error) {
                showToast(error);
            }
        });

        task.execute(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call_service:
                openWebUrl(ApiUrls.CALL_SERVICE_URL);
                break;
            case R.id.btn_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_daifa:
                openWebUrl(ApiUrls.DAIFA_URL);
                break;
            case R.id.btn_product:
                startActivity(new Intent(getActivity(), FollowProductListActivity.class));
                break;
            case R.id.btn_merchat:
                startActivity(new Intent(getActivity(), FollowMerchantListActivity.class));
                break;
            case R.id.btn_message:
                startActivity(new Intent(getActivity(), MessageManageActivity.class));
                break;
            case R.id.btn_modify_password:
                Navigator.startPasswordModify(getActivity());
                break;
            case R.id.btn_bandmobile:
                openWebUrl(ApiUrls.BIND_MOBILE_URL);
                break;
            case R.id.btn_myprofile:
                startActivity(new Intent(getActivity(), MyProfileActivity.class));
                break;
            case R.id.btn_exit:
                // Logout runs only when the confirm button is tapped. Cancel passes a null
                // listener and just closes the dialog.
                DialogHelper.createDialogWithCancel(getActivity(), "注销登录", "确定要注销登录账号吗？",
                        R.string.ensure, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                K3Application.getInstance().logout();
                            }
                        }, R.string.cancel, null).show();
                break;
            case R.id.iv_headimg:
                // Each pick goes to its own temp file, so Glide never shows an earlier pick from its cache.
                String path = StoragePaths.getFilePath(getActivity(), StoragePaths.StorageModule.temp, "pickup_" + System.currentTimeMillis() + ".jpg");
                // Request code 291 must match the case in onActivityResult, where the chosen path
                // comes back.
                Navigator.startImageSelect(this, path, true, 291);
                break;
            case R.id.btn_send_taobao:// 发送链接到淘宝
                openWebUrl(ApiUrls.SEND_TAOBAO_URL);
                break;
            case R.id.btn_send_alibaba:// 发送到阿里巴巴
                openWebUrl(ApiUrls.SEND_ALIBABA_URL);
                break;
            case R.id.btn_send_weixin: // 发送到微信
                openWebUrl(ApiUrls.SEND_WEIXIN_URL);
                break;
            case R.id.btn_bandauth: //绑定授权
                openWebUrl(ApiUrls.BIND_AUTH_URL);
                break;
            default:
                break;
        }
    }

    /**
     * Every web-backed menu entry opens through CustomUrlRequest with the host activity.
     */
    private void openWebUrl(String url) {
        CustomUrlRequest task = new CustomUrlRequest();
        task.setUrl(url);
        task.openUrl(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 291 is handled, and resultCode is not checked. A null data intent skips the upload.
        switch (requestCode) {
            case 291: // 选择头像图片
                if (data != null) {
                    // The "image-path" extra is used both as the upload file and, after success,
                    // as the avatar shown.
                    String imagePath = data.getStringExtra("image-path");
                    uploadAvatar(imagePath);
                }
                break;
        }
    }
}
