/*
 * A bottom-tab button that inflates a title with an icon drawn above it and a hidden count label.
 * It switches the title's text colour and top icon between a normal pair and a selected pair.
 * setData must run before setSelectedState, because the selected branch reads the icon ids that
 * setData stores.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

public class TabButtonView extends FrameLayout {

	/**
	 * Read only by setSelectedState, to skip re-applying the selected look.
	 */
	private boolean selected = false;

	private CharSequence title;
	private int normalIconRes;
	private int selectedIconRes;

	private TextView titleView;
	private TextView numView;

	public TabButtonView(Context context) {
		super(context);
		initViews(context);
	}

	public TabButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TabButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_main_tab_button, this);
		titleView = (TextView) view.findViewById(R.id.tab_item_name);
		numView = (TextView) view.findViewById(R.id.tab_item_num);
		// The count label starts hidden, and nothing in this class shows it again.
		numView.setVisibility(GONE);
	}

	public void setData(CharSequence title, int resNormal, int resSelected) {
		this.title = title;
		this.normalIconRes = resNormal;
		this.selectedIconRes = resSelected;
		titleView.setText(title);
		titleView.setTextColor(getResources().getColor(R.color.color_111111));
		// Always applies the normal colour and icon, whatever the selected flag holds; the icon is
		// set as the top drawable at its own size.
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, resNormal, 0, 0);
	}

	/******
	 * true 选中状态<br>
	 * false 未选中状态
	 */
	public void setSelectedState(boolean selectedState) {
		// Only a repeated select returns early; a repeated deselect re-applies the normal colour
		// and icon.
		if (this.selected && selectedState) {
			return;
		}
		this.selected = selectedState;
		if (selectedState) {
			titleView.setTextColor(getResources().getColor(R.color.common_theme));
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, selectedIconRes, 0, 0);
		} else {
			titleView.setTextColor(getResources().getColor(R.color.color_111111));
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, normalIconRes, 0, 0);
		}
	}
}
