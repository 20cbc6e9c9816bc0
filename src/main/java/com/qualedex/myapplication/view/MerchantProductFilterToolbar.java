/*
 * Provides category and sort drop-downs and a list/preview toggle above a merchant's product list,
 * reporting to one OnItemSelectedListener. Tapping category or sort stores a type code (1 or 2)
 * and opens a popup built once from the current FilterMenu; choosing an item relabels the button
 * and forwards that code with the KeyValue. The list button flips previewMode, notifies the
 * listener and then redraws its icon through setPreviewIcon, which callers can also use to push a
 * mode in from outside.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.widget.FilterPopupWindow;

public class MerchantProductFilterToolbar extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private Button categoryButton;
    private Button sortButton;
    private Button listButton;
    /**
     * Created on first use and reused, so later setFilterMenu calls do not change their items.
     */
    private FilterPopupWindow categoryPopup;
    private FilterPopupWindow sortPopup;
    private OnItemSelectedListener itemSelectedListener;
    private FilterMenu filterMenu;

    /**
     * Codes: 1 category, 2 sort, 3 list toggle; the popup callbacks read the current value when an
     * item is chosen.
     */
    private int filterType;
    /**
     * Kept in step with the button icon by setPreviewIcon.
     */
    private boolean previewMode = false;

    public MerchantProductFilterToolbar(Context context) {
        super(context);
        init(context);
    }

    public MerchantProductFilterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MerchantProductFilterToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_merchant_detail_filter_toolbar, this);
        categoryButton = (Button) findViewById(R.id.btn_category);
        sortButton = (Button) findViewById(R.id.btn_sort);
        listButton = (Button) findViewById(R.id.btn_list);
        categoryButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_category:
                filterType = 1;
                showCategoryFilter(v);
                break;
            case R.id.btn_sort:
                filterType = 2;
                showSortFilter(v);
                break;
            case R.id.btn_list:
                filterType = 3;
                // Flips first so the listener gets the new mode, e.g. false becomes true on the
                // first tap; the icon is redrawn afterwards.
                previewMode = !previewMode;
                if (itemSelectedListener != null) {
                    itemSelectedListener.onPreviewChanged(previewMode);
                }
                setPreviewIcon(previewMode);
                break;
        }
    }

    /**
     * Keeps the mode it is given and shows its icon, so the next tap toggles from that mode.
     */
    public void setPreviewIcon(boolean mode) {
        previewMode = mode;
        if (mode) {
            // The icon is drawn on the left of the button text.
            listButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_product_show_speed_dial_gray, 0, 0, 0);
        } else {
            listButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_product_show_list_gray, 0, 0, 0);
        }
    }

    /**
     * 设置数据
     *
     * @param filterMenu
     */
    public void setFilterMenu(FilterMenu filterMenu) {
        // Read only when a popup is first built.
        this.filterMenu = filterMenu;
    }

    private void showSortFilter(final View view) {
        // The selected state lasts until the popup's dismiss listener clears it.
        view.setSelected(true);
        if (sortPopup == null) {
            sortPopup = new FilterPopupWindow(context);
            // Focusable, outside-touchable and given a background, so the back key or a touch
            // outside dismisses it.
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            // Sort entries come from the FilterMenu through the same helper the merchant list
            // toolbar uses.
            sortPopup.setData(AppUtils.getSortItems(filterMenu));
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    view.setSelected(false);
                }
            });
            sortPopup.setOnSelectListener(new FilterPopupWindow.OnSelectListener() {
                @Override
                public void onSelect(KeyValue checkedItem) {
                    // The button text follows the choice even with no listener set.
                    sortButton.setText(checkedItem.getName());
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(filterType, checkedItem);
                    }
                }
            });
        }
        // Anchored under the button, 1 pixel down.
        sortPopup.showAsDropDown(view, 0, 1);
    }

    private void showCategoryFilter(final View view) {
        view.setSelected(true);
        if (categoryPopup == null) {
            categoryPopup = new FilterPopupWindow(context);
            categoryPopup.setFocusable(true);
            categoryPopup.setOutsideTouchable(true);
            categoryPopup.setBackgroundDrawable(new BitmapDrawable());
            // Category entries come from AppUtils.getCategoryItems, not the supplier-type list the
            // merchant list toolbar uses.
            categoryPopup.setData(AppUtils.getCategoryItems(filterMenu));
            categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    view.setSelected(false);
                }
            });
            categoryPopup.setOnSelectListener(new FilterPopupWindow.OnSelectListener() {
                @Override
                public void onSelect(KeyValue checkedItem) {
                    categoryButton.setText(checkedItem.getName());
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(filterType, checkedItem);
                    }
                }
            });
        }
        categoryPopup.showAsDropDown(view, 0, 1);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * filterType is 1 for category and 2 for sort when onItemSelected fires.
     */
    public interface OnItemSelectedListener {

        void onItemSelected(int filterType, KeyValue checkedItem);

        void onPreviewChanged(boolean previewMode);
    }
}
