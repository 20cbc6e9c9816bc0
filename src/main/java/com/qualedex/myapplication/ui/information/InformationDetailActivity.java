/*
 * Shows one information article. It reads the id from the launching intent's "information_id"
 * extra, requests the article's detail, and fills the title, date, source, category and HTML body
 * views on success. The request is built from informationId, which is set in initView, and the
 * success callback writes to the views found in initData.
 */
package com.qualedex.myapplication.ui.information;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.InformationDetailRequest;
import com.qualedex.myapplication.model.Information;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.widget.HtmlImageGetter;

public class InformationDetailActivity extends BaseActivity {

    private TextView titleView;
    private TextView dateView;
    private TextView fromView;
    private TextView categoryView;
    private TextView contentView;

    private String informationId;

    @Override
    protected void initView() {
        // getStringExtra returns null when the extra is absent. The value is passed unchanged to
        // the request.
        informationId = getIntent().getStringExtra("information_id");
    }

    @Override
    protected void initListener() {
        setTitleBar("资讯正文");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_information_detail);
        titleView = (TextView) findViewById(R.id.tv_title);
        dateView = (TextView) findViewById(R.id.tv_date);
        fromView = (TextView) findViewById(R.id.tv_from);
        categoryView = (TextView) findViewById(R.id.tv_category);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initPresenter() {
        // The loading indicator is shown on start and dismissed on finish; errors only produce a
        // toast.
        InformationDetailRequest task = new InformationDetailRequest(informationId);
        task.setCallback(new ApiCallback<Information>() {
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
            public void onError(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(Information information) {
                titleView.setText(information.getTitle());
                dateView.setText("更新" + information.getCreate_time());
                fromView.setText("来源：" + information.getFrom());
                categoryView.setText("分类：" + information.getCategory());
                // The image getter is given contentView so that Html.fromHtml can resolve img tags
                // in the body for that view.
                HtmlImageGetter urlImageGetter = new HtmlImageGetter(activity, contentView);
                // LinkMovementMethod makes the links in the rendered HTML respond to taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                // The null tag handler leaves tags the parser does not know to its default
                // handling.
                contentView.setText(Html.fromHtml(information.getDetail(), urlImageGetter, null));
            }
        });
        task.execute(this);
    }
}
