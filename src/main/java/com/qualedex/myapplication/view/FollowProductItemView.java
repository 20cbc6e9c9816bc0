/*
 * Shows one followed product as a card by inflating a layout into this FrameLayout and sizing its
 * image as a square based on the screen width. setData fills the name, popularity, state, price,
 * tags and image from a Product. Each call overwrites every field, so the same view can be rebound
 * to another product.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualedex.component.util.ScreenUtils;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;

public class FollowProductItemView extends FrameLayout {

	private Context context;
	private int imageSize;
	private ImageView productImage;
	private TextView nameText;
	private TextView popularityText;
	private TextView stateText;
	private TextView cancelText;
	private TextView priceText;
	private TagView tagView;

	public FollowProductItemView(Context context) {
		super(context);
		initViews(context);
	}

	public FollowProductItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public FollowProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		// Takes the screen width minus 8 dp and halves it with integer division: a width of 1080
		// with 8 dp returned as 24 gives (1080 - 24) / 2 = 528 pixels.
		imageSize = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 8.0F)) / 2;
		LayoutInflater.from(getContext()).inflate(R.layout.layout_follow_product_item, this);
		nameText = (TextView) findViewById(R.id.tv_name);
		popularityText = (TextView) findViewById(R.id.tv_popularity);
		stateText = (TextView) findViewById(R.id.tv_state);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		priceText = (TextView) findViewById(R.id.tv_price);
		tagView = (TagView) findViewById(R.id.tg_list);
		productImage = (ImageView) findViewById(R.id.iv_img);
		// Makes the image a square of imageSize on both sides and replaces any size given in the
		// layout.
		productImage.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
	}

	public void setData(Product product) {
		// Joins brand and article number with "&": brand "A" and number "100" give "A&100".
		nameText.setText(product.getBrand() + "&" + product.getArticle_number());
		popularityText.setText(String.valueOf(product.getPopularity()));
		// A fixed label, the same for every product.
		cancelText.setText("取消收藏");
		stateText.setText(product.getState());
		// The currency sign is put in front so buildPriceText can shrink exactly that first
		// character; a price printed as 12.5 becomes "￥12.5".
		priceText.setText(buildPriceText("￥" + product.getPrice()));
		tagView.setProductTagList(product.getList_tag());

        // Glide loads the index image asynchronously and center-crops it to fill the square,
        // showing the default drawable until the image arrives.
        Glide.with(context)
                .load(product.getIndex_image())
				.centerCrop()
				.placeholder(R.drawable.global_default)
                .into(productImage);
	}

	/**
	 * The span covers only the first character, at 0.6 of normal size, and its exclusive ends keep
	 * text added at either edge from taking that size. setSpan would throw on empty input, and the
	 * leading sign always supplies that first character.
	 */
	private SpannableString buildPriceText(String str) {
		SpannableString ss = new SpannableString(str);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
		ss.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
}
