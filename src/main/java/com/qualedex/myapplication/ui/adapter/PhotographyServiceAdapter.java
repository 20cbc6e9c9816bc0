/*
 * Binds photography service items into cells with a square image, a brand and article-number
 * title, a text line and a price. Image size comes from the screen width, computed once in the
 * constructor so that two cells fit side by side. Prices go through buildPriceText, which shrinks
 * the leading currency sign.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualedex.component.util.ScreenUtils;
import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.PhotographyService;
import com.qualedex.myapplication.ui.adapter2.ContextAdapter;

public class PhotographyServiceAdapter extends ContextAdapter<PhotographyService> {

    private int itemSize;

    public PhotographyServiceAdapter(Context context) {
        super(context);
        // Screen width minus 8dp, halved; for example a 1080px screen where 8dp is 24px gives
        // (1080 − 24) / 2 = 528px per side.
        itemSize = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 8)) / 2;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_photography_service_item;
    }

    @Override
    protected void convert(BaseViewHolder holder, PhotographyService item) {
        ImageView iv_img = holder.findView(R.id.iv_logo);
        // New square params are applied on each bind, so a recycled image view always gets the
        // computed size before loading.
        iv_img.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
        holder.setImageUrl(R.id.iv_logo, item.getIndex_image(), R.drawable.global_default);

        holder.setText(R.id.tv_name, item.getBrand() + "&" + item.getArticle_number());
        holder.setText(R.id.tv_characters, item.getCharacters());

        // A price of exactly "0" shows a fixed negotiable-price label instead of an amount; any
        // other value is shown with the ￥ prefix.
        if(item.getPrice().equals("0")) {
            holder.setText(R.id.tv_money, "面议");
        } else {
            holder.setText(R.id.tv_money, buildPriceText("￥" + item.getPrice()));
        }
    }

    private SpannableString buildPriceText(String price) {
        SpannableString spannableString = new SpannableString(price);
        // The span covers only index 0, the ￥ sign, drawing it at 60% of the text size while the
        // digits keep full size.
        spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
