/*
 * Renders the header of a merchant page and turns its buttons into launches of other screens. init
 * inflates the layout into this view and routes the notice close control and five action buttons
 * to the single onClick switch. setData stores the Merchant that the button cases read, so it must
 * run before any action button is tapped; setNoticeData separately shows or hides the notice
 * strip. The contact case builds a fresh action sheet of phone and QQ entries on each tap.
 */
package com.qualedex.myapplication.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.component.util.PhoneUtils;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.merchant.MerchantProductSearchActivity;
import com.qualedex.myapplication.ui.merchant.NoticeActivity;
import com.qualedex.myapplication.ui.merchant.SoldOutActivity;
import com.qualedex.myapplication.util.AppUtils;

import java.util.List;

public class MerchantDetailHeaderLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Constructor context, used for image loading and two of the activity launches; the other
     * cases use getContext().
     */
    private Context context;
    private ImageView logoView;
    private ImageView levelView;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private TextView noticeView;
    private View noticeLayout;
    private TagView tagView;
    private ImageView noticeCloseView;
    private Button allProductButton;
    private Button soldOutButton;
    private Button announcementButton;
    private Button contactButton;
    private Button navigationButton;

    /**
     * Set by setData and read by every button case in onClick except the notice close; null until
     * then.
     */
    private Merchant merchant;

    public MerchantDetailHeaderLayout(Context context) {
        super(context);
        init(context);
    }

    public MerchantDetailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MerchantDetailHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with this view as root, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_merchant_detail_header, this);

        logoView = (ImageView) findViewById(R.id.iv_merchant_logo);
        levelView = (ImageView) findViewById(R.id.rb_merchant_level);
        nameView = (TextView) findViewById(R.id.tv_merchant_name);
        phoneView = (TextView) findViewById(R.id.tv_merchant_phone);
        addressView = (TextView) findViewById(R.id.tv_merchant_address);
        noticeView = (TextView) findViewById(R.id.tv_merchant_notice);
        noticeLayout = findViewById(R.id.layout_merchant_notice);
        tagView = (TagView) findViewById(R.id.tg_list);
        noticeCloseView = (ImageView) findViewById(R.id.btn_notice_close);
        allProductButton = (Button) findViewById(R.id.btn_merchant_all_product);
        soldOutButton = (Button) findViewById(R.id.btn_merchant_sold_out);
        announcementButton = (Button) findViewById(R.id.btn_merchant_announcement);
        contactButton = (Button) findViewById(R.id.btn_merchant_contact);
        navigationButton = (Button) findViewById(R.id.btn_merchant_navigation);

        // The close control starts hidden and shows with a notice (setNoticeData).
        noticeCloseView.setVisibility(View.GONE);
        noticeCloseView.setOnClickListener(this);
        allProductButton.setOnClickListener(this);
        soldOutButton.setOnClickListener(this);
        announcementButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        navigationButton.setOnClickListener(this);
    }

    public void setData(Merchant merchant) {
        this.merchant = merchant;
        // The avatar is center-cropped with a placeholder through Glide, while the level badge
        // goes through ImageLoader.
        Glide.with(context).load(merchant.getAvatar()).placeholder(R.drawable.global_default).centerCrop().into(logoView);
        ImageLoader.load(context, levelView, merchant.getLevel_pic());
        nameView.setText(merchant.getTitle());
        // Java string concatenation prints a null phone or QQ as the text null.
        phoneView.setText("电话：" + merchant.getPhone() + "  QQ：" + merchant.getQq());
        addressView.setText("地址：" + merchant.getAddress());
        tagView.setMerchantTagList(merchant.getList_tags());
    }

    /**
     * 设置公告
     *
     * @param notice
     */
    public void setNoticeData(Notice notice) {
        // A null notice, or one whose content is null or empty, hides the whole strip;
        // TextUtils.isEmpty treats null and empty alike.
        if (notice == null
                || TextUtils.isEmpty(notice.getContent())) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeView.setText(notice.getContent());
            noticeLayout.setVisibility(View.VISIBLE);
            // Once shown, the close control is not hidden again here; closing hides only
            // noticeLayout.
            noticeCloseView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_notice_close:
                // Nothing is recorded, so the next setNoticeData with content shows the strip
                // again.
                noticeLayout.setVisibility(View.GONE);
                break;
            //所有商品
            case R.id.btn_merchant_all_product:
                Intent intent = new Intent(context, MerchantProductSearchActivity.class);
                // Sends the whole Merchant object, while the sold-out and notice screens receive
                // only its uid.
                intent.putExtra("merchant", merchant);
                context.startActivity(intent);
                break;
            //停售商品
            case R.id.btn_merchant_sold_out:
                Intent soldOutIntent = new Intent(context, SoldOutActivity.class);
                // Key merchant_id here but id for NoticeActivity; each receiving screen must read
                // its own key.
                soldOutIntent.putExtra("merchant_id", merchant.getUid());
                context.startActivity(soldOutIntent);
                break;
            //商家公告
            case R.id.btn_merchant_announcement:
                Intent noticeIntent = new Intent(getContext(), NoticeActivity.class);
                noticeIntent.putExtra("id", merchant.getUid());
                getContext().startActivity(noticeIntent);
                break;
            //联系商家
            case R.id.btn_merchant_contact:
                ActionSheetDialog dialog = new ActionSheetDialog(getContext());
                // A null list adds no phone entries, but the QQ entry below is still added.
                final List<String> phones = merchant.getListPhone();
                if (phones != null) {
                    for (int i = 0, size = phones.size(); i < size; i++) {
                        dialog.addItem("拨打电话:" + phones.get(i),
                                ActionSheetDialog.ItemColor.Blue,
                                new ActionSheetDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Looks the number up again by the tapped position, which
                                        // lines up with phones only because the phone items are
                                        // added first, in list order, before the QQ item.
                                        PhoneUtils.call(getContext(), merchant.getListPhone().get(position));
                                    }
                                });
                    }
                }
                final String qq = merchant.getQq();
                // Added on every tap, even when the QQ value is empty or null.
                dialog.addItem("联系QQ:" + qq,
                        ActionSheetDialog.ItemColor.Blue,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                AppUtils.openQq(getContext(), merchant.getQq());
                            }
                        });
                // A new dialog is built on each tap, so it always reflects the merchant set last.
                dialog.show();
                break;
            //商家导航
            case R.id.btn_merchant_navigation:
                // The cast needs this view to be hosted with an Activity context; any other
                // context throws ClassCastException here.
                Navigator.startMerchantRoute((Activity) getContext(), merchant);
                break;
        }
    }
}
