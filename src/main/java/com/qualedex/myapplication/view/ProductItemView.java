/*
 * Renders one product card in its compact form: a square image, brand and article number,
 * popularity, a follow icon, a price with a reduced currency sign, an optional tag list and an
 * optional top tag. It matches ProductItemSpeedDetailView except that it has no characters line.
 * Its setData also first overlays the follow state stored in the user manager onto the Product
 * before drawing. ProductRecommendLayout hosts eight of these cards and relies on that lookup when
 * it rebinds them.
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
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;

public class ProductItemView extends FrameLayout {
	private Context context;
	private int imageSize;
	private ImageView image;
	private TextView nameText;
    private TextView topTagText;
	private TextView popularityText;
	private TextView followText;
	private TextView priceText;
	private TagView tagList;

	public ProductItemView(Context context) {
		super(context);
		init(context);
	}

	public ProductItemView(Context context,
                           AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProductItemView(Context context,
                           AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Uses the same formula as the detail view, (screen width - dp2px(8)) / 2. For example,
		// (1080 - 24) / 2 = 528 pixels.
		imageSize =  (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 8.0F)) / 2;
		LayoutInflater.from(getContext()).inflate(R.layout.layout_product_item, this);
		nameText = (TextView) findViewById(R.id.tv_name);
        topTagText = (TextView) findViewById(R.id.tv_top_tag);
		popularityText = (TextView) findViewById(R.id.tv_popularity);
		followText = (TextView) findViewById(R.id.tv_follow);
		priceText = (TextView) findViewById(R.id.tv_price);
		tagList = (TagView) findViewById(R.id.tg_list);
		image = (ImageView) findViewById(R.id.iv_img);
		image.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
	}

	public void setData(Product product) {
		// 0 means no locally stored follow state; 1 means followed
		int follow = K3Application.getInstance().getUserManager().getState(product.getId());
		if (follow != 0) {
			product.setFollow(follow == 1);
		}

		nameText.setText(product.getBrand() + "&" + product.getArticle_number());
		popularityText.setText(String.valueOf(product.getPopularity()));

        // The icon reflects the state after the override above; the label is identical either way.
        if (product.isFollow()) {
			followText.setText("收藏");
			followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_follow_red, 0, 0, 0);
		} else {
			followText.setText("收藏");
			followText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_follow, 0, 0, 0);
		}
		// Prefixing the sign makes it the character at index 0, which is the one makePriceSpan
		// shrinks.
		priceText.setText(makePriceSpan("￥" + product.getPrice()));
		// A null or empty tag list hides the TagView.
		if(product.getList_tag() != null && product.getList_tag().size() > 0) {
			tagList.setProductTagList(product.getList_tag());
			tagList.setVisibility(View.VISIBLE);
		} else {
			tagList.setVisibility(View.GONE);
		}

        if (TextUtils.isEmpty(product.getTop_tag())) {
            topTagText.setVisibility(View.GONE);
        } else {
            topTagText.setText(product.getTop_tag());
            topTagText.setVisibility(View.VISIBLE);
        }

		// Requests the image at the computed square size and shows global_default until it loads.
		ImageLoader.loadResizedWithPlaceholder(context,
				image,
				product.getIndex_image(),
				imageSize,
				imageSize, R.drawable.global_default);
	}

	/**
	 * For example, "￥25" becomes a span in which only "￥" is drawn at 0.7 of the text size.
	 */
	private SpannableString makePriceSpan(String str) {
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//0.7是默认字体大小的0.7倍
		return ss;
	}
}
