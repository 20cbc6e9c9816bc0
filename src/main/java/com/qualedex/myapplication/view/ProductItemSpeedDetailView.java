/*
 * Renders one product card in its detailed form: a square image sized from the screen width, brand
 * and article number, a characters line, popularity, a follow indicator, a price with a smaller
 * currency sign, an optional tag list and an optional top tag. init inflates the layout and fixes
 * the image size once. setData then fills every view from a Product and loads the image through
 * ImageLoader at that same size. Unlike ProductItemView, it takes the follow state from the
 * Product exactly as given.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.util.ScreenUtils;
import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;

public class ProductItemSpeedDetailView extends FrameLayout {
    private Context context;
    /**
     * Side length in pixels of the square image. It is computed once in init and used for both the
     * layout params and the image load request.
     */
    private int imageSize;
    private ImageView image;
    private TextView nameText;
    private TextView topTagText;
    private TextView charactersText;
    private TextView popularityText;
    private TextView followText;
    private TextView priceText;
    private TagView tagList;

    public ProductItemSpeedDetailView(Context context) {
        super(context);
        init(context);
    }

    public ProductItemSpeedDetailView(Context context,
                                      AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductItemSpeedDetailView(Context context,
                                      AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Half of the screen width after subtracting dp2px of 8. For example, a 1080-pixel screen
        // with dp2px returning 24 gives (1080 - 24) / 2 = 528. Integer division drops any odd
        // pixel.
        imageSize = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 8.0F)) / 2;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_product_item_speed_detail, this);
        nameText = (TextView) findViewById(R.id.tv_name);
        topTagText = (TextView) findViewById(R.id.tv_top_tag);
        charactersText = (TextView) findViewById(R.id.tv_characters);
        popularityText = (TextView) findViewById(R.id.tv_popularity);
        followText = (TextView) findViewById(R.id.tv_follow);
        priceText = (TextView) findViewById(R.id.tv_price);
        tagList = (TagView) findViewById(R.id.tg_list);
        image = (ImageView) findViewById(R.id.iv_img);
        // Replaces the size given in the XML with the computed square.
        image.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
    }

    public void setData(Product product) {
        // Brand and article number are joined with an ampersand. Because this is string
        // concatenation, a null value appears as the text "null".
        nameText.setText(product.getBrand() + "&" + product.getArticle_number());
        charactersText.setText(product.getCharacters());
        popularityText.setText(String.valueOf(product.getPopularity()));

        // Only the icon changes between the followed and unfollowed states; the label text is the
        // same in both branches.
        if (product.isFollow()) {
            followText.setText("收藏");
            followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_follow_red, 0, 0, 0);
        } else {
            followText.setText("收藏");
            followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_follow, 0, 0, 0);
        }
        // The currency sign is prepended so that makePriceSpan shrinks exactly this first
        // character.
        priceText.setText(makePriceSpan("￥" + product.getPrice()));
        // A null or empty tag list hides the TagView entirely rather than leaving an empty row.
        if (product.getList_tag() != null && product.getList_tag().size() > 0) {
            tagList.setProductTagList(product.getList_tag());
            tagList.setVisibility(View.VISIBLE);
        } else {
            tagList.setVisibility(View.GONE);
        }

        // isEmpty treats null and "" alike, so either one hides the top tag.
        if (TextUtils.isEmpty(product.getTop_tag())) {
            topTagText.setVisibility(View.GONE);
        } else {
            topTagText.setText(product.getTop_tag());
            topTagText.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadResizedWithPlaceholder(context,
                image,
                product.getIndex_image(),
                imageSize,
                imageSize, R.drawable.global_default);
    }

    /**
     * Shrinks only the character at index 0. For "￥99", the sign is drawn at 0.7 of the text size
     * and "99" at full size. The input must have at least one character, which the caller's prefix
     * guarantees.
     */
    private SpannableString makePriceSpan(String str) {
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//0.7是默认字体大小的0.7倍
        return ss;
    }
}
