/*
 * Fills a product-detail page with one product and its merchant. The host calls setProduct and
 * setMerchant, and both write straight into views that bindViews looked up, so they only work once
 * the views are bound. showProduct does the product half: image flow, name, flags, price spans,
 * tag views, highlighted popularity line and dates. It also keeps the product so an image tap can
 * open the browser on its image list. setMerchant fills the merchant block and keeps the merchant
 * for onClick, which opens the merchant page or a contact sheet.
 */
package com.qualedex.myapplication.ui.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.component.util.PhoneUtils;
import com.qualedex.component.util.PriceUtils;
import com.qualedex.component.widget.adapter.ListViewHolder;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.storage.TextHighlighter;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter2.DataAdapter;
import com.qualedex.myapplication.ui.base.BaseFragment;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.util.SpanBuilder;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.view.ImageViewFlow;
import com.qualedex.myapplication.view.TagView;

import java.util.ArrayList;
import java.util.List;

public class ProductIntroductionFragment extends BaseFragment implements View.OnClickListener {

    private TextView newTag;
    private ImageViewFlow imageViewFlow;
    private TextView productName, exitTime, characters, moneySn, moneyZn;
    private TagView supportTags;

    private TagView remarkTags;
    private TagView sizeTags, colorTags;
    private TextView introduce;
    private TextView date;

    /**
     * Assigned by showProduct; the image-flow click handler reads its image list from here.
     */
    private Product product;

    private ImageView merchantLogo;
    private TextView merchantName;
    private LinearLayout merchantContainer;
    private ImageView merchantLevel;
    private TextView phone, address;

    private Merchant merchant;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_introduction;
    }

    @Override
    protected void initState() {

    }

    @Override
    protected void bindViews() {
        // Tapping a slide opens the image browser with the product's whole image list and the
        // tapped position i, so the browser starts on that image.
        imageViewFlow = (ImageViewFlow) findView(R.id.imageViewFlow);
        imageViewFlow.setOnItemClickListener(new ImageViewFlow.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Navigator.startImageBrowse(getActivity(), (ArrayList<String>) product.getIndex_images(), i);
            }
        });
        imageViewFlow.setWHRatio(1.0f);// 设置宽高比
        imageViewFlow.setScaleType(1);
        imageViewFlow.setAutoScroll(false);

        newTag = (TextView) findView(R.id.tv_new);
        productName = (TextView) findView(R.id.tv_product_name);
        exitTime = (TextView) findView(R.id.tv_product_exittime);
        characters = (TextView) findView(R.id.tv_product_characters);
        moneySn = (TextView) findView(R.id.tv_money_sn);
        moneyZn = (TextView) findView(R.id.tv_money_zn);
        supportTags = (TagView) findView(R.id.tg_support);

        remarkTags = (TagView) findView(R.id.tg_remark);
        colorTags = (TagView) findView(R.id.tg_color);
        sizeTags = (TagView) findView(R.id.tg_size);
        introduce = (TextView) findView(R.id.tv_introduce);
        date = (TextView) findView(R.id.tv_date);

        merchantLogo = (ImageView) findView(R.id.iv_merchant_logo);
        merchantName = (TextView) findView(R.id.tv_merchant_name);
        merchantContainer = (LinearLayout) findView(R.id.tg_merchant);
        merchantLevel = (ImageView) findView(R.id.rb_merchant_level);
        phone = (TextView) findView(R.id.tv_phone);
        address = (TextView) findView(R.id.tv_address);

        // Both clicks on the contact icon and three clicks on merchant views go to onClick, which
        // tells them apart by view id.
        findView(R.id.iv_contact).setOnClickListener(this);
        findView(R.id.iv_merchant).setOnClickListener(this);

        findView(R.id.iv_merchant_logo).setOnClickListener(this);
        findView(R.id.tv_merchant_name).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Delegates to showProduct.
     */
    public void setProduct(final Product product) {
        showProduct(product);
    }

    public void setMerchant(final Merchant merchant) {
        // Kept for onClick; until it is set, the merchant clicks and the contact sheet do nothing.
        this.merchant = merchant;

        merchantName.setText(merchant.getTitle());
        // Address and phone lines get fixed label prefixes; the phone line also carries the QQ
        // value after two spaces.
        address.setText("地址：" + merchant.getAddress());
        phone.setText("电话：" + merchant.getPhone() + "  QQ：" + merchant.getQq());

        List<String> tags = merchant.getList_tags();
        // One tag chip is inflated per merchant tag. All chips share the single LayoutParams p,
        // which adds a 16px right margin.
        final int t = tags.size();
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, 16, 0);
        for (int i = 0; i < t; i++) {
            // Inflating with a null parent drops any layout params from the item XML, so
            // setLayoutParams below supplies them.
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.adapter_list_tag_item, null);
            textView.setLayoutParams(p);
            TagView.applyMerchantStyle(getActivity(), textView, tags.get(i));
            merchantContainer.addView(textView);
        }

        // The level badge loads through ImageLoader. The avatar loads through Glide, with a
        // placeholder until it arrives.
        ImageLoader.load(getActivity(), merchantLevel, merchant.getLevel_pic());
        com.bumptech.glide.Glide.with(getActivity()).load(merchant.getAvatar()).centerCrop().placeholder(R.drawable.global_default).fitCenter().into(merchantLogo);
    }

    private void showProduct(Product product) {
        this.product = product;

        // When the product has no image list, the image flow is left untouched rather than
        // cleared.
        List<String> index_images = this.product.getIndex_images();
        if (index_images != null) {
            imageViewFlow.setData(index_images);
            imageViewFlow.stopAutoScroll();
        }
        // Brand and article number are joined with "&", for example "X&123".
        productName.setText(this.product.getBrand() + "&" + this.product.getArticle_number());
        exitTime.setText(this.product.getExisting_time());
        // TextUtils.isEmpty treats null and "" alike, so either one hides the characters line.
        if (TextUtils.isEmpty(this.product.getCharacters())) {
            characters.setVisibility(View.GONE);
        } else {
            characters.setText(this.product.getCharacters());
            characters.setVisibility(View.VISIBLE);
        }

        // Any non-empty is_new value shows the tag; its content is never checked.
        if (TextUtils.isEmpty(this.product.getIs_new())) {
            newTag.setVisibility(View.GONE);
        } else {
            newTag.setVisibility(View.VISIBLE);
        }

        // Badge strings go to the support tag view through SupportTagAdapter.
        supportTags.setAdapter(new SupportTagAdapter(getActivity(), product.getBadge_tag()));

        // The currency sign sits at index 0, so the span from 1 to length+1 enlarges only the
        // digits. For example, "12.50" becomes "￥12.50" with indexes 1 to 6 drawn at 1.4x.
        String price = PriceUtils.format(this.product.getPrice());
        SpanBuilder spanBuilder = SpanBuilder.of("￥" + price);
        spanBuilder.setSizeSpan(1.4f, 1, price.length() + 1);
        moneySn.setText(spanBuilder.getSpannable());

        // The second price line reuses the same SpanBuilder with new text. An empty wholesale
        // price and a value of exactly "0" both show the fixed message. A value containing "电询" is
        // shown as-is at normal size. Anything else is formatted and sized like the retail price.
        if (!TextUtils.isEmpty(this.product.getWholesale_price())) {
            if (this.product.getWholesale_price().equals("0")) {
                spanBuilder.setText("量大致电商议");
                // 0 to 6 spans the whole six-character message, shrinking it to 0.8x.
                spanBuilder.setSizeSpan(0.8f, 0, 6);
                moneyZn.setText(spanBuilder.getSpannable());
            } else if (this.product.getWholesale_price().contains("电询")) {
                spanBuilder.setText(this.product.getWholesale_price());
                spanBuilder.setSizeSpan(1.0f, 0, this.product.getWholesale_price().length());
                moneyZn.setText(spanBuilder.getSpannable());
            } else {
                String wholesale_price = PriceUtils.format(this.product.getWholesale_price());
                spanBuilder.setText("￥" + wholesale_price);
                spanBuilder.setSizeSpan(1.4f, 1, wholesale_price.length() + 1);
                moneyZn.setText(spanBuilder.getSpannable());
            }
        } else {
            spanBuilder.setText("量大致电商议");
            spanBuilder.setSizeSpan(0.8f, 0, 6);
            moneyZn.setText(spanBuilder.getSpannable());
        }

        remarkTags.setRandomColorTagList(product.getSearch_tag());
        sizeTags.setProductSizeTagList(product.getSize());
        colorTags.setRandomColorTagList(product.getColor());
        // When the merchant hides stats, only a placeholder is shown. Otherwise popularity,
        // downloads and Taobao count each sit inside "<" and ">". Those same delimiters are handed
        // to TextHighlighter to mark the parts drawn in the highlight color.
        if (product.is_hide_stats()) {
            String text = "总人气：<商家隐藏人气>";
            TextHighlighter textHighlighter = TextHighlighter.of(text);
            textHighlighter.setHighlightColor(0xffE53935);
            textHighlighter.setDelimiters("<>");
            introduce.setText(textHighlighter.build());
        } else {
            String text = "总人气：<" + product.getPopularity() + ">   下载：<" + product.getDownloadNum() + ">   发淘宝：<" + product.getTaobaoNum() + ">";
            TextHighlighter textHighlighter = TextHighlighter.of(text);
            textHighlighter.setHighlightColor(0xffE53935);
            textHighlighter.setDelimiters("<>");
            introduce.setText(textHighlighter.build());
        }

        date.setText("首发：" + product.getCreate_time() + "  更新：" + product.getUpdate_time());
    }

    @Override
    public void onClick(View v) {
        if (merchant == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_merchant:
            case R.id.tv_merchant_name:
            case R.id.iv_merchant_logo:
                Navigator.startMerchantDetail(getActivity(), merchant.getUid());
                break;
            case R.id.iv_contact:
                // Builds one call item per number in the merchant's phone list, then always adds a
                // QQ item. A null phone list leaves only the QQ item.
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                List<String> list = merchant.getListPhone();
                if (list != null) {
                    int s = list.size();
                    for (int i = 0; i < s; i++) {
                        dialog.addItem("拨打电话:" + list.get(i), ActionSheetDialog.ItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The dialog-reported position is used as the index into the phone
                                // list. This relies on phones being added first and in list order.
                                PhoneUtils.call(getActivity(), merchant.getListPhone().get(position));
                            }
                        });
                    }
                }
                dialog.addItem("联系QQ:" + merchant.getQq(), ActionSheetDialog.ItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        AppUtils.openQq(getActivity(), merchant.getQq());
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Adapts the product's badge strings for the support TagView; each item shows one string.
     */
    private final class SupportTagAdapter extends DataAdapter<String> {

        public SupportTagAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_product_support_item;
        }

        @Override
        protected void convert(ListViewHolder holder, String s) {
            // The item layout's root is itself the TextView, so the item view is cast directly.
            TextView tv_content = (TextView) holder.getItemView();
            tv_content.setText(s);
        }
    }
}
