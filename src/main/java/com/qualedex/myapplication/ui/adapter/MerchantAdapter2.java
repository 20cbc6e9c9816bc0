/*
 * Lays out merchant list rows. Every row shows logo, level badge, name, tags, phone, QQ, address
 * and four action buttons. In preview mode a row also shows product, seller and join-month counts
 * plus up to three new-product thumbnails. The constructor sizes those thumbnails once from the
 * screen width so three fit across, and convert reuses the two shared LayoutParams on every bind.
 * setPreview chooses the full or compact form for rows bound afterwards; rows already on screen
 * change only when they are bound again.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualedex.component.util.ScreenUtils;
import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;
import com.qualedex.myapplication.view.TagView;

import java.util.List;

public class MerchantAdapter2 extends ContextAdapter<Merchant> {
    /**
     * Placeholder drawable handed to setImageUrl together with each logo URL.
     */
    private int placeholderRes = R.drawable.global_default;

    /**
     * Side of one square new-product thumbnail in pixels, computed once in the constructor.
     */
    private int itemSize;

    /**
     * Shared by every row: the first thumbnail has no margin and the other two get an 8dp left
     * margin, so the two gaps use 16dp of the 32dp taken off the screen width.
     */
    private LinearLayout.LayoutParams firstImageParams;
    private LinearLayout.LayoutParams otherImageParams;

    private boolean previewMode; // 是否适用于预览模式

    public MerchantAdapter2(Context context) {
        super(context);
        // Screen width minus 32dp, split three ways; for example a 1080px screen where 32dp is
        // 96px gives (1080 − 96) / 3 = 328px per side.
        itemSize = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 32)) / 3;
        firstImageParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        otherImageParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        otherImageParams.setMargins(ScreenUtils.dp2px(context, 8), 0, 0, 0);
    }

    public void setPreview(boolean enable) {
        this.previewMode = enable;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_merchant_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, Merchant item) {
        holder.setImageUrl(R.id.iv_merchant_logo, item.getAvatar(), placeholderRes);
        ImageView imageView = holder.findView(R.id.rb_merchant_level);
        ImageLoader.load(context, imageView, item.getLevel_pic());
        holder.setText(R.id.tv_merchant_name, item.getTitle());
        TagView tg_list = holder.findView(R.id.tg_list);
        tg_list.setMerchantTagList(item.getList_tags());
        holder.setText(R.id.tv_phone, "电话：" + item.getPhone() + "  QQ：" + item.getQq());
        holder.setText(R.id.tv_address, "地址：" + item.getAddress());

        // Each bind attaches new PositionClickListener instances to the four buttons; the click
        // itself is handled by that nested class of the base adapter, not here.
        holder.setOnClickListener(R.id.btn_store, new HeaderFooterRecyclerAdapter.PositionClickListener());
        holder.setOnClickListener(R.id.btn_contact, new HeaderFooterRecyclerAdapter.PositionClickListener());
        holder.setOnClickListener(R.id.btn_location, new HeaderFooterRecyclerAdapter.PositionClickListener());
        holder.setOnClickListener(R.id.btn_follow, new HeaderFooterRecyclerAdapter.PositionClickListener());
        // The follow button's label follows the merchant's own isFollow flag on each bind.
        holder.setText(R.id.btn_follow, item.isFollow() ? "已收藏" : "收藏");

        if (previewMode) {
            holder.setVisible(R.id.layout_data, true);
            holder.setVisible(R.id.layout_new_product, true);
            // Each count is formatted into a string resource and parsed with Html.fromHtml, so
            // markup in that resource is rendered rather than shown as text.
            holder.setText(R.id.tv_product_num, Html.fromHtml(context.getString(R.string.merchant_product_num, item.getProductNum())));
            holder.setText(R.id.tv_active_num, Html.fromHtml(context.getString(R.string.merchant_active_num, item.getSellerNum())));
            holder.setText(R.id.tv_join_mouth, Html.fromHtml(context.getString(R.string.merchant_join_mouth, item.getEnter_time())));

            ImageView iv_new_product_img1 = holder.findView(R.id.iv_new_product_img1);
            ImageView iv_new_product_img2 = holder.findView(R.id.iv_new_product_img2);
            ImageView iv_new_product_img3 = holder.findView(R.id.iv_new_product_img3);
            // Params are applied again on every bind so a recycled image view always gets the
            // computed square size.
            iv_new_product_img1.setLayoutParams(firstImageParams);
            iv_new_product_img2.setLayoutParams(otherImageParams);
            iv_new_product_img3.setLayoutParams(otherImageParams);

            List<Merchant.NewProductBean> product = item.getNewProduct();
            // A null or empty list hides the whole new-product strip. Otherwise the first
            // min(size, 3) slots load an image resized to itemSize, and the slots left over turn
            // INVISIBLE so they keep their space and the strip does not shift. With two products,
            // slots 1 and 2 load and slot 3 is invisible; a fourth product or later is ignored.
            if (product != null && product.size() > 0) {
                int size = product.size();
                if (size > 2) {
                    ImageLoader.loadResized(context, iv_new_product_img1, product.get(0).getIndex_image(), itemSize, itemSize);
                    ImageLoader.loadResized(context, iv_new_product_img2, product.get(1).getIndex_image(), itemSize, itemSize);
                    ImageLoader.loadResized(context, iv_new_product_img3, product.get(2).getIndex_image(), itemSize, itemSize);
                    iv_new_product_img1.setVisibility(View.VISIBLE);
                    iv_new_product_img2.setVisibility(View.VISIBLE);
                    iv_new_product_img3.setVisibility(View.VISIBLE);
                } else if (size > 1) {
                    ImageLoader.loadResized(context, iv_new_product_img1, product.get(0).getIndex_image(), itemSize, itemSize);
                    ImageLoader.loadResized(context, iv_new_product_img2, product.get(1).getIndex_image(), itemSize, itemSize);
                    iv_new_product_img1.setVisibility(View.VISIBLE);
                    iv_new_product_img2.setVisibility(View.VISIBLE);
                    iv_new_product_img3.setVisibility(View.INVISIBLE);
                } else if (size > 0) {
                    ImageLoader.loadResized(context, iv_new_product_img1, product.get(0).getIndex_image(), itemSize, itemSize);
                    iv_new_product_img1.setVisibility(View.VISIBLE);
                    iv_new_product_img2.setVisibility(View.INVISIBLE);
                    iv_new_product_img3.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.setVisible(R.id.layout_new_product, false); }
        } else {
            // Both extra sections are hidden explicitly because a recycled row may still show them
            // from an earlier preview bind.
            holder.setVisible(R.id.layout_data, false);
            holder.setVisible(R.id.layout_new_product, false);
        }
    }
}
