/*
 * Shows the logged-in merchant's profile, counters and sales chart, and routes taps on its buttons
 * to screens or web pages. On startup it loads the supplier info and fills the views from it, and
 * it draws the sales line only when there is at least one sales point. Tapping the logo starts an
 * image picker; the picked file then goes through three requests in a fixed order: uploadAvatar,
 * then bindAvatarUrl, then modifyAvatar. The loading indicator stays up through that chain until a
 * failure or the last request finishes. The avatarFile field links the chain to later redraws of
 * the logo.
 */
package com.qualedex.myapplication.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.component.text.UnderlineBuilder;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.AvatarUploadRequest;
import com.qualedex.myapplication.request.ImageUploadRequest;
import com.qualedex.myapplication.request.ImageUploadRequest2;
import com.qualedex.myapplication.request.CustomUrlRequest;
import com.qualedex.myapplication.request.SupplierInfoRequest;
import com.qualedex.myapplication.model.SupplierInfo;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.base.BaseReceiverFragment;
import com.qualedex.myapplication.ui.dialog.DialogHelper;
import com.qualedex.myapplication.ui.manage.ActiveSellerActivity;
import com.qualedex.myapplication.ui.manage.ProductManageActivity;
import com.qualedex.myapplication.ui.setting.SettingActivity;
import com.qualedex.myapplication.ui.user.MyProfileActivity;
import com.qualedex.myapplication.view.TagView;
import com.qualedex.myapplication.widget.chart.SalesMarkerView;
import com.qualedex.myapplication.widget.chart.SalesXAxisFormatter;
import com.qualedex.myapplication.widget.chart.SalesYAxisFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives one onClick handler to every clickable view, wired in bindViews.
 */
public class PersonalCenterFragment extends BaseReceiverFragment implements View.OnClickListener {

    private ImageView merchantLogo;
    private ImageView merchantLevel;
    private TextView merchantName;
    private TagView tagList;
    private TextView merchantPhone;
    private TextView merchantQq;
    private TextView merchantAddress;
    private TextView daifaNum;
    private TextView activeNum;
    private TextView publishProductNum;
    private TextView followNum;
    private TextView knowSourceButton;
    private TextView saleNum;
    private LineChart salesChart;

    /**
     * Path of the last local image the server accepted as avatar; while empty, showMerchant loads
     * the server's avatar URL instead.
     */
    private String avatarFile;

    @Override
    protected void fillActions(List<String> actions) {
        // onActionReceived switches on these same two action strings, so a name added here needs a
        // matching case there to have any effect.
        actions.add("com.lgmsahre.k3.state_changed");
        actions.add("com.qualedex.k3.user.info_change");
    }

    @Override
    protected void onActionReceived(String action) {
        switch (action) {
            case "com.lgmsahre.k3.state_changed":
                break;
            case "com.qualedex.k3.user.info_change":
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_center_cj;
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void bindViews() {
        // Every view field used later by showMerchant and showSalesChart is assigned here, so this
        // must run before any request result arrives.
        merchantLogo = (ImageView) findView(R.id.iv_merchant_logo);
        merchantLevel = (ImageView) findView(R.id.rb_merchant_level);
        merchantName = (TextView) findView(R.id.tv_merchant_name);
        tagList = (TagView) findView(R.id.tg_list);
        merchantPhone = (TextView) findView(R.id.tv_merchant_phone);
        merchantQq = (TextView) findView(R.id.tv_merchant_qq);
        merchantAddress = (TextView) findView(R.id.tv_merchant_address);
        findView(R.id.iv_merchant_logo).setOnClickListener(this);
        findView(R.id.btn_home).setOnClickListener(this);
        findView(R.id.btn_product).setOnClickListener(this);
        findView(R.id.btn_order_adv).setOnClickListener(this);
        findView(R.id.btn_setting_adv).setOnClickListener(this);

        findView(R.id.btn_coupon).setOnClickListener(this);
        findView(R.id.btn_active_manage).setOnClickListener(this);

        findView(R.id.btn_new_product).setOnClickListener(this);
        findView(R.id.btn_online_service).setOnClickListener(this);

        daifaNum = (TextView) findView(R.id.tv_daifa_num);
        activeNum = (TextView) findView(R.id.tv_active_num);
        publishProductNum = (TextView) findView(R.id.tv_publish_product_num);
        followNum = (TextView) findView(R.id.tv_follow_num);
        findView(R.id.layout_daifa).setOnClickListener(this);
        findView(R.id.layout_active).setOnClickListener(this);
        findView(R.id.layout_publish_product).setOnClickListener(this);
        findView(R.id.layout_follow).setOnClickListener(this);

        knowSourceButton = (TextView) findView(R.id.btn_know_source);
        // The label is six characters long, so the range 0 to 6 underlines the whole text.
        knowSourceButton.setText(UnderlineBuilder.create("了解数据来源").underline(0, 6).build());
        saleNum = (TextView) findView(R.id.tv_sale_num);
        salesChart = (LineChart) findView(R.id.lineChart);

        findView(R.id.btn_message).setOnClickListener(this);
        findView(R.id.btn_modify_password).setOnClickListener(this);
        findView(R.id.btn_bandmobile).setOnClickListener(this);
        findView(R.id.btn_myprofile).setOnClickListener(this);

        findView(R.id.btn_call_service).setOnClickListener(this);
        findView(R.id.btn_setting).setOnClickListener(this);
        findView(R.id.btn_know_source).setOnClickListener(this);
        findView(R.id.btn_exit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The only place the supplier info is requested; nothing else in this class reloads it.
        loadSupplierInfo();
    }

    /**
     * Fetches the supplier info and hands a non-null result to showMerchant, which fills every
     * profile view and the chart.
     */
    private void loadSupplierInfo() {
        SupplierInfoRequest task = new SupplierInfoRequest();
        task.setCallback(new ApiCallback<SupplierInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                // showLoading here and dismissLoading in onFinish bracket the request on both the
                // success and the error path.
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
            public void onSuccess(SupplierInfo supplierInfo) {
                // A null body is ignored, so the views keep their layout defaults instead of
                // raising an exception in showMerchant.
                if (supplierInfo != null) {
                    showMerchant(supplierInfo);
                }
            }
        });
        task.execute(this);
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(final String imageFile) {
        // First step of the avatar chain: the local file is uploaded, and the string the server
        // returns is passed on to bindAvatarUrl together with the same path.
        ImageUploadRequest2 task = new ImageUploadRequest2(imageFile);
        task.setCallback(new ApiCallback<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            // No dismissLoading here, so the indicator stays visible while bindAvatarUrl runs; on
            // this step only onError hides it.
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String result) {
                // Hands off to the second request instead of ending the chain; imageFile is kept
                // so the last step can show the local picture.
                bindAvatarUrl(result, imageFile);
            }

            @Override
            public void onError(int statusCode, String error) {
                dismissLoading();
                showToast(error);
            }
        });
        task.execute(this);
    }

    /**
     * 绑定头像地址信息
     */
    private void bindAvatarUrl(String url, final String imageFile) {
        // Second step: sends the first upload's result with the file, and onRawResponse reads the
        // JSON reply to decide whether modifyAvatar runs.
        ImageUploadRequest task = new ImageUploadRequest(url, imageFile);
        task.setCallback(new ApiCallback<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            // Like the first step, loading is left on so modifyAvatar can dismiss it when the
            // whole chain ends.
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String result) {

            }

            // A JSON body comes here with 200 and is read in onRawResponse. Any other error, such
            // as a body that is not JSON or a failed connection, ends the chain here.
            @Override
            public void onError(int statusCode, String error) {
                if (statusCode != 200) {
                    dismissLoading();
                    showToast(error);
                }
            }

            @Override
            public void onRawResponse(int statusCode, String responseBody) {
                super.onRawResponse(statusCode, responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // optInt returns 0 when the key is missing, so a JSON reply without "error" is
                    // treated as success and goes on to modifyAvatar.
                    int error = jsonObject.optInt("error");
                    if (error == 0) {
                        // optString gives an empty string when "url" is absent, and that empty
                        // value would then be passed to AvatarUploadRequest.
                        modifyAvatar(jsonObject.optString("url"), imageFile);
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

    /**
     * 修改头像
     */
    private void modifyAvatar(String avatarUrl, final String localFile) {
        // Last step: it tells the server the new avatar address, and its onFinish is where the
        // loading started by uploadAvatar is finally dismissed.
        AvatarUploadRequest task = new AvatarUploadRequest(avatarUrl);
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
            public void onSuccess(String result) {
                showToast("头像修改成功");
                // avatarFile is set only once the server has taken the new avatar, so later
                // showMerchant calls never show a picture that was not accepted.
                avatarFile = localFile;
                showNewAvatar();
            }

            @Override
            public void onError(int statusCode, String error) {
                showToast(error);
            }
        });
        task.execute(this);
    }

    /**
     * Fills every profile view from one SupplierInfo and then draws the sales chart; it assumes
     * bindViews has already assigned the fields.
     */
    private void showMerchant(SupplierInfo merchant) {
        // Once a new avatar was accepted, the local file is shown instead of the server URL, so a
        // reload cannot bring back the old picture.
        if (TextUtils.isEmpty(avatarFile)) {
            Glide.with(getActivity()).load(merchant.getAvatar()).centerCrop().placeholder(R.drawable.global_default).into(merchantLogo);
        } else {
            Glide.with(getActivity()).load(new File(avatarFile)).into(merchantLogo);
        }
        ImageLoader.load(getActivity(), merchantLevel, merchant.getLevel_pic());

        merchantName.setText(merchant.getTitle());
        merchantPhone.setText("电话：" + merchant.getPhone());
        merchantQq.setText("QQ：" + merchant.getQq());
        merchantAddress.setText("地址：" + merchant.getAddress());

        tagList.setMerchantTagList(merchant.getList_tags());

        daifaNum.setText(merchant.getDaifaNum());
        activeNum.setText(merchant.getSellerNum());
        publishProductNum.setText(merchant.getProductNum());
        followNum.setText(merchant.getFollowNum());
        // The sales count is shown with the unit "双" appended, e.g. 120 becomes "120双".
        saleNum.setText(merchant.getSalesNum() + "双");

        showSalesChart(merchant);
    }

    /**
     * Shows the newly chosen local image in the logo view; it expects avatarFile to be non-null,
     * which modifyAvatar's success makes sure of before this runs.
     */
    private void showNewAvatar() {
        Glide.with(getActivity()).load(new File(avatarFile)).into(merchantLogo);
    }

    private void showSalesChart(final SupplierInfo merchant) {
        // With no sales points the method returns before any setup, so the chart keeps whatever it
        // showed before.
        if (merchant.getSales() == null || merchant.getSales().size() == 0) return;

        salesChart.setDrawBorders(true);
        salesChart.setBorderColor(Color.rgb(0xFF, 0x66, 0x00));
        salesChart.getDescription().setEnabled(false);
        salesChart.setTouchEnabled(false);
        salesChart.setDragEnabled(false);
        salesChart.setScaleEnabled(false);
        salesChart.setDrawGridBackground(false);
        salesChart.setHighlightPerDragEnabled(true);
        salesChart.getAxisRight().setEnabled(false);
        salesChart.getAxisLeft().setEnabled(true);
        salesChart.setBackgroundColor(Color.rgb(0xFE, 0xF0, 0xE5));
        salesChart.setPinchZoom(true);

        // The same x formatter is handed to the marker below, so the marker labels a point the
        // same way the axis does.
        final IAxisValueFormatter xAxisFormatter = new SalesXAxisFormatter(merchant.getSales());
        XAxis xAxis = salesChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10.0f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(Color.rgb(0xFF, 0xC4, 0x9C));
        xAxis.setTextColor(Color.rgb(0xFF, 0x66, 0));
        xAxis.setAxisLineColor(Color.rgb(0xFF, 0x66, 0));
        xAxis.setCenterAxisLabels(false);
        // Granularity 1 keeps labels on whole x values, which match the list indexes used for the
        // entries.
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(120f);
        xAxis.setValueFormatter(xAxisFormatter);
        // The x range runs from 0 to the list size: with 7 sales points, entries sit at x 0 to 6
        // and the axis ends at 7.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(merchant.getSales().size());

        IAxisValueFormatter yAxisFormatter = new SalesYAxisFormatter();
        YAxis yLeftAxis = salesChart.getAxisLeft();
        // Asks for about 8 labels without forcing that exact count, and the minimum of 0 keeps the
        // y axis starting at zero.
        yLeftAxis.setLabelCount(8, false);
        yLeftAxis.setValueFormatter(yAxisFormatter);
        yLeftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yLeftAxis.setGridColor(Color.rgb(0xFF, 0xC4, 0x9C));
        yLeftAxis.setAxisMinimum(0f);
        yLeftAxis.setDrawZeroLine(false);

        YAxis yRightAxis = salesChart.getAxisRight();
        yRightAxis.setDrawGridLines(true);
        yRightAxis.setGridColor(Color.rgb(0xFF, 0xC4, 0x9C));
        yRightAxis.setLabelCount(8, false);
        yRightAxis.setValueFormatter(yAxisFormatter);
        yRightAxis.setSpaceTop(15.0f);
        yRightAxis.setDrawZeroLine(false);
        yRightAxis.setAxisMinimum(0f);

        Legend legend = salesChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(12f);
        legend.setEnabled(false);

        // The marker is bound to this chart and shares the x formatter, so its labels follow the
        // same mapping as the axis.
        SalesMarkerView mv = new SalesMarkerView(getActivity(), xAxisFormatter);
        mv.setChartView(salesChart);
        salesChart.setMarker(mv);

        List<SupplierInfo.SalesBean> sales = merchant.getSales();
        int count = sales.size();
        ArrayList<Entry> yVals = new ArrayList<>();
        // Each sales point becomes one entry with its list index as x and its num as y; for
        // example, index 2 with num 35 gives the point (2, 35).
        for (int i = 0; i < count; i++) {
            yVals.add(new Entry(i, sales.get(i).getNum()));
        }

        // If the chart already has a data set, only its values are swapped and both notify calls
        // make it recompute; the styling below is applied only the first time.
        if (salesChart.getData() != null && salesChart.getData().getDataSetCount() > 0) {
            LineDataSet set = (LineDataSet) salesChart.getData().getDataSetByIndex(0);
            set.setValues(yVals);
            salesChart.getData().notifyDataChanged();
            salesChart.notifyDataSetChanged();
        } else {
            LineDataSet set1;
            set1 = new LineDataSet(yVals, "销量");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.rgb(0xFF, 0x75, 0x14));
            set1.setCircleColor(Color.rgb(0xFF, 0x66, 0x00));

            set1.setLineWidth(1.5f);
            set1.setDrawCircles(true);
            set1.setCircleRadius(5f);
            set1.setCircleHoleRadius(2.5f);
            set1.setCircleColorHole(Color.WHITE);
            set1.setHighLightColor(Color.rgb(0xFF, 0x66, 0x00));

            set1.setDrawValues(false);
            // Cubic Bezier smooths the line between points; values are not drawn on points, so the
            // text color and size set on the data have no visible effect here.
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setDrawFilled(true);
            set1.setFillAlpha(55);
            set1.setFillColor(Color.rgb(0xFF, 0x66, 0x00));
            set1.setDrawHighlightIndicators(true);

            LineData data = new LineData(set1);
            data.setValueTextColor(Color.rgb(255, 117, 20));
            data.setValueTextSize(9f);
            salesChart.setData(data);
            salesChart.invalidate();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button and btn_online_service both open CALL_SERVICE_URL.
            case R.id.btn_call_service:
                openPage(ApiUrls.CALL_SERVICE_URL);
                break;
            case R.id.btn_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_home:
                // Opens the merchant detail page for the logged-in user's own id.
                User user = K3Application.getInstance().getUserManager().getUser();
                Navigator.startMerchantDetail(getActivity(), user.getUser_id());
                break;
            case R.id.iv_merchant_logo:
                // The request code 291 must match the case in onActivityResult, which starts the
                // avatar upload chain.
                Navigator.startImageSelect(this, null, true, 291);
                break;
            case R.id.btn_product:
                startActivity(new Intent(getActivity(), ProductManageActivity.class));
                break;
            case R.id.btn_order_adv:
                openPage(ApiUrls.ORDER_ADV_URL);
                break;
            case R.id.btn_setting_adv:
                openPage(ApiUrls.SETTING_ADV_URL);
                break;
            case R.id.btn_active_manage:
                openPage(ApiUrls.ACTIVE_MANAGE_URL);
                break;
            case R.id.btn_coupon:
                openPage(ApiUrls.COUPON_URL);
                break;
            case R.id.btn_new_product:
                openPage(ApiUrls.NEW_PRODUCT_URL);
                break;
            case R.id.btn_online_service:
                openPage(ApiUrls.CALL_SERVICE_URL);
                break;
            case R.id.layout_daifa:
                openPage(ApiUrls.DAIFA_URL);
                break;
            case R.id.layout_active:
                startActivity(new Intent(getActivity(), ActiveSellerActivity.class));
                break;
            case R.id.layout_publish_product:
                openPage(ApiUrls.PRODUCT_URL);
                break;
            case R.id.btn_know_source://了解数据来源
                DialogHelper.createDialogWithResContent(getActivity(), "了解数据来源", R.string.user_amount_count, R.string.ensure, null).show();
                break;
            case R.id.btn_message:
                Navigator.startMessageManage(getActivity());
                break;
            case R.id.btn_modify_password:
                Navigator.startPasswordModify(getActivity());
                break;
            case R.id.btn_bandmobile:
                openPage(ApiUrls.BIND_MOBILE_URL);
                break;
            case R.id.btn_myprofile:
                startActivity(new Intent(getActivity(), MyProfileActivity.class));
                break;
            case R.id.btn_exit:
                // Logout runs only from the confirm button; the cancel button has no listener and
                // just closes the dialog.
                DialogHelper.createDialogWithCancel(getActivity(), "注销登录", "确定要注销登录账号吗？", R.string.ensure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        K3Application.getInstance().logout();
                    }
                }, R.string.cancel, null).show();
                break;
        }
    }

    /**
     * Opens the given address in WebViewActivity, using the hosting activity as context.
     */
    private void openPage(String url) {
        CustomUrlRequest task = new CustomUrlRequest();
        task.setUrl(url);
        task.openUrl(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image picker's code 291 is handled; any other request code is left to the base
        // class call above.
        switch (requestCode) {
            case 291:
                // A null intent, as when the picker is closed without a choice, starts no upload;
                // the picked path is read from the "image-path" extra.
                if (data != null) {
                    String imagePath = data.getStringExtra("image-path");
                    uploadAvatar(imagePath);
                }
                break;
        }
    }

}
