/*
 * Provides a filter bar for a product list, with three filter buttons and a preview toggle. Each
 * filter button opens its own popup, which is built on first use from the FilterMenu passed to
 * setFilterMenu. The chosen value goes to FilterSelectionListener.onFilterSelected together with a
 * type code from filterType: 1 for area, 2 for sort and 3 for attribute. The area and sort popups
 * drop down under their button and write the chosen name onto it. The attribute popup opens at the
 * right edge of the window and dims the activity until it is dismissed.
 */
package com.qualedex.myapplication.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.widget.FilterAttributePopupWindow;
import com.qualedex.myapplication.widget.FilterExpandPopupWindow;
import com.qualedex.myapplication.widget.FilterPopupWindow;

public class ProductListFilterToolbar extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private Button areaButton;
    private Button sortButton;
    private Button attributeButton;
    private ImageButton previewButton;
	private FilterExpandPopupWindow expandPopup;
	private FilterPopupWindow sortPopup;
	private FilterAttributePopupWindow attributePopup;

    public ProductListFilterToolbar(Context context) {
        super(context);
        init(context);
    }

    public ProductListFilterToolbar(Context context,
                                    AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductListFilterToolbar(Context context,
                                    AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Read only when a popup is first created, so it must be set before the first filter button is
     * tapped. Later calls do not change popups that are already built.
     */
    private FilterMenu filterMenu;
    public void setFilterMenu(FilterMenu filterMenu) {
        this.filterMenu = filterMenu;
    }

    /**
     * Type code handed to the listener. Each filter button sets it before opening its popup, and
     * the select callbacks read the field at selection time rather than a fixed value.
     */
    private int filterType =1;
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_product_list_fitler_toolbar, this);
        areaButton = (Button) findViewById(R.id.btn_area);
        sortButton = (Button) findViewById(R.id.btn_sort);
        attributeButton = (Button) findViewById(R.id.btn_attribute);
        previewButton = (ImageButton) findViewById(R.id.btn_preview);
        areaButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        attributeButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }

    /**
     * Each tap on the preview button flips this flag. true pairs with the speed-dial icon and
     * false with the list icon, and the new value is reported to the listener.
     */
    private boolean previewMode = false;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_area:
                filterType = 1;
                showAreaPopup(view);
                break;
            case R.id.btn_sort:
                filterType = 2;
                showSortPopup(view);
                break;
            case R.id.btn_preview:
                if(previewMode) {
                    previewButton.setImageResource(R.drawable.icon_product_show_list_gray);
                    previewMode = false;
                } else {
                    previewButton.setImageResource(R.drawable.icon_product_show_speed_dial_gray);
                    previewMode = true;
                }
                if (listener != null) {
                    listener.onPreviewModeChanged(previewMode);
                }
                break;
            case R.id.btn_attribute:
                filterType = 3;
                showAttributePopup(view);
                break;
            default:
                break;
        }
    }

    /**
     * The button stays selected while the popup is open; the dismiss listener clears it.
     */
    private void showAreaPopup(final View view) {
        view.setSelected(true);
        // The popup is built once and reused, so the listeners and data set inside this block
        // apply to every later show. The dismiss listener keeps the view from this first call.
        if (expandPopup == null) {
            expandPopup = new FilterExpandPopupWindow(context);
            expandPopup.setFocusable(true);
            expandPopup.setOutsideTouchable(true);
            // A background drawable is set together with focusable and outside-touchable so that a
            // touch outside the popup or the back key dismisses it.
            expandPopup.setBackgroundDrawable(new BitmapDrawable());
            expandPopup.setData(AppUtils.buildDistrictGroups(filterMenu));
            expandPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    view.setSelected(false);
                }
            });
            // Puts the chosen district name on the area button before notifying the listener.
            expandPopup.setOnSelectListener(new FilterExpandPopupWindow.OnSelectListener() {
                @Override
                public void onSelect(KeyValue checkedItem) {
                    areaButton.setText(checkedItem.getName());
                    if (listener != null) {
                        listener.onFilterSelected(filterType, checkedItem);
                    }
                }
            });
        }
        // Anchored below the button with a 1-pixel vertical offset.
        expandPopup.showAsDropDown(view, 0, 1);
    }

	private void showAttributePopup(final View view) {
		view.setSelected(true);
		if (attributePopup == null) {
			attributePopup = new FilterAttributePopupWindow(context);
			attributePopup.setFocusable(true);
			attributePopup.setOutsideTouchable(true);
			// An ARGB colour of black with alpha 0xb0, about 69% opaque. It backs the side panel
			// while setWindowAlpha(0.5f) dims the page.
			attributePopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
			attributePopup.setData(AppUtils.buildPropsGroups(filterMenu));
			attributePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					view.setSelected(false);
					// Restores the full opacity lowered in showAttributePopup; without this the
					// activity would stay dimmed after the panel closes.
					setWindowAlpha(1f);
				}
			});
			// The confirmed params string is wrapped in a KeyValue so it travels through the same
			// onFilterSelected call as the other filters. The attribute button's text is left
			// unchanged.
			attributePopup.setOnConfirmListener(new FilterAttributePopupWindow.OnConfirmListener() {
				@Override
				public void onConfirm(String params) {
					if (listener != null) {
						listener.onFilterSelected(filterType, new KeyValue(params, ""));
					}
				}
			});
		}
		// Shown against the root view and pinned to the right edge, not dropped below the button.
		// The window alpha is lowered only after the show call.
		attributePopup.showAtLocation(view.getRootView(), Gravity.RIGHT, 0, 0);
		setWindowAlpha(0.5f);
	}

	/**
	 * Requires context to be an Activity, because the cast throws ClassCastException otherwise.
	 * Changes the alpha of the whole window: 0.5f while the attribute panel is open and 1f after
	 * it closes.
	 */
	private void setWindowAlpha(float bgAlpha) {
		Activity activity = ((Activity) context);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

    private void showSortPopup(final View view) {
        view.setSelected(true);
        if (sortPopup == null) {
			sortPopup = new FilterPopupWindow(context);
			sortPopup.setFocusable(true);
			sortPopup.setOutsideTouchable(true);
			sortPopup.setBackgroundDrawable(new BitmapDrawable());
			sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    view.setSelected(false);
                }
            });
			sortPopup.setOnSelectListener(new FilterPopupWindow.OnSelectListener() {
                @Override
                public void onSelect(KeyValue checkedItem) {
					// Writes the chosen sort name onto the sort button, then reports the choice
					// with type 2.
					sortButton.setText(checkedItem.getName());
                    if (listener != null) {
                        listener.onFilterSelected(filterType, checkedItem);
                    }
                }
            });
			// Sort options come from getSortItems on the same FilterMenu, read only this first
			// time.
			sortPopup.setData(AppUtils.getSortItems(filterMenu));
        }
		sortPopup.showAsDropDown(view, 0, 1);
    }

    /**
     * May be null; every callback site checks for it.
     */
    private FilterSelectionListener listener;
    public void setOnItemSelectedListener(FilterSelectionListener onItemSelectedListener) {
        listener = onItemSelectedListener;
    }

    /**
     * type is 1, 2 or 3, taken from filterType. For type 3, item wraps the attribute params
     * string.
     */
    public interface FilterSelectionListener {
        void onPreviewModeChanged(boolean preview);

        void onFilterSelected(int type, KeyValue item);
    }
}
