/*
 * Shows one photography studio entry: a logo loaded with Glide, title, phone/QQ and address lines,
 * a row of two tag chips and an optional notice banner. The layout is inflated into this
 * FrameLayout once at construction. setData fills the views and wires the QQ, phone, intro and
 * dynamic controls to onClick, which forwards each tap to the registered
 * PhotographyActionListener. setNoticeData is independent of setData and can be called on its own
 * to show or hide the banner.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.Photography;

import java.util.ArrayList;
import java.util.List;

public class PhotographyLayout extends FrameLayout implements View.OnClickListener {
	private Context context;
	/**
	 * Receives the four button events; while it is null, onClick does nothing.
	 */
	private PhotographyActionListener listener;
	private ImageView logo;
	private TextView title;
	private TextView phone;
	private TextView address;
	private LinearLayout tagLayout;
	private RelativeLayout noticeLayout;
	private TextView noticeText;

	public void setOnItemClickListener(PhotographyActionListener onItemClickListener) {
		listener = onItemClickListener;
	}

	public PhotographyLayout(Context context) {
		super(context);
		init(context);
	}

	public PhotographyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PhotographyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Shared by all three constructors. Inflating with this view as the root attaches the layout's
	 * children directly to it, so the findViewById lookups below search those children.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.layout_photography, this);
		logo = (ImageView) findViewById(R.id.iv_logo);
		title = (TextView) findViewById(R.id.tv_title);
		phone = (TextView) findViewById(R.id.tv_phone);
		address = (TextView) findViewById(R.id.tv_address);
		tagLayout = (LinearLayout) findViewById(R.id.layout_tag);
		noticeLayout = (RelativeLayout) findViewById(R.id.layout_notice);
		noticeText = (TextView) findViewById(R.id.tv_notice);

	}

	/**
	 * Can be called again for a new item: the tag row is cleared first, and the click listeners
	 * are simply set again on the same child views.
	 */
	public void setData(Photography item) {
		// The placeholder shows until the avatar arrives; centerCrop scales the image to fill the
		// logo view and crops any overflow.
		Glide.with(context)
				.load(item.getAvatar())
				.centerCrop()
				.placeholder(R.drawable.global_default)
				.into(logo);
		title.setText(item.getTitle());
		phone.setText("电话：" + item.getPhone() + "      QQ：" + item.getQq());
		address.setText("地址：" + item.getAddress());

		// One LayoutParams instance is given to every tag view. Its 16-pixel right margin keeps
		// neighbouring tags apart.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 16, 0);

		// There are always exactly two tags, certified then district. The index passed to applyColorStyle
		// is their position, 0 or 1.
		List<String> tags = new ArrayList<>();
		tags.add(item.getCertified());
		tags.add(item.getDistrict());
		int size = tags.size();
		// The tags of an earlier setData are dropped first.
		tagLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			// Inflated with a null parent, so no layout params from the XML root are applied; lp
			// above supplies them instead.
			TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_list_tag_item, null);
			view.setLayoutParams(lp);
			TagView.applyColorStyle(context, view, tags.get(i), i);
			tagLayout.addView(view);
		}

		// Listeners are attached here rather than in init, so taps reach the listener only after
		// the first setData.
		findViewById(R.id.iv_qq).setOnClickListener(this);
		findViewById(R.id.iv_phone).setOnClickListener(this);
		findViewById(R.id.btn_intro).setOnClickListener(this);
		findViewById(R.id.btn_dynamic).setOnClickListener(this);
	}

	/**
	 * A null notice and a notice with null or empty content both hide the whole banner, and GONE
	 * also removes the banner's space from the layout.
	 */
	public void setNoticeData(Notice notice) {
		if (notice != null && !TextUtils.isEmpty(notice.getContent())) {
			noticeText.setText(notice.getContent());
			noticeLayout.setVisibility(View.VISIBLE);
		} else {
			noticeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_phone:
				if (listener != null) {
					listener.onPhoneClick();
				}
				break;
			case R.id.iv_qq:
				if (listener != null) {
					listener.onQqClick();
				}
				break;
			case R.id.btn_intro:
				if (listener != null) {
					listener.onIntroClick();
				}
				break;
			case R.id.btn_dynamic:
				if (listener != null) {
					listener.onDynamicClick();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * No item is passed to these callbacks, so the receiver must already know which studio was
	 * bound.
	 */
	public interface PhotographyActionListener {

		void onPhoneClick();

		void onQqClick();

		void onIntroClick();

		void onDynamicClick();
	}
}
