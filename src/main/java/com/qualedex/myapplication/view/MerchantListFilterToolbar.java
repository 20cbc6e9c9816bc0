/*
 * Offers area, sort and category filter drop-downs plus a list/preview toggle above a merchant
 * list, and reports choices to one OnSelectListener. Each filter button records a numeric filter
 * type (area 1, sort 2, category 3) in shared state and then opens its popup, which is built on
 * first use from the FilterMenu given to setFilterMenu. When an item is picked, the popup relabels
 * its button and forwards the recorded type with the chosen KeyValue. The preview button flips
 * previewMode, swaps its icon and reports the new value.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.util.AppUtils;
import com.qualedex.myapplication.widget.FilterExpandPopupWindow;
import com.qualedex.myapplication.widget.FilterPopupWindow;

public class MerchantListFilterToolbar extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private Button areaButton;
    private Button sortButton;
    private Button categoryButton;
    private ImageButton previewButton;
    /**
     * Built lazily on the first tap of each button and reused afterwards, so their items come from
     * whatever filterMenu held at that first tap.
     */
    private FilterExpandPopupWindow areaPopup;
    private FilterPopupWindow sortPopup;
    private FilterPopupWindow categoryPopup;
    private OnSelectListener selectListener;
    private FilterMenu filterMenu;

    /**
     * Set by the last filter button tapped and read inside the popup select callbacks, so a
     * callback reports the code of the popup just opened.
     */
    private int filterType;
    /**
     * Starts false; each preview tap flips it and reports the new value.
     */
    private boolean previewMode = false;

    public MerchantListFilterToolbar(Context context) {
        super(context);
        init(context);
    }

    public MerchantListFilterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MerchantListFilterToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.layout_merchant_list_filter_toolbar, this);
        this.context = context;

        areaButton = (Button) findViewById(R.id.btn_area);
        sortButton = (Button) findViewById(R.id.btn_sort);
        categoryButton = (Button) findViewById(R.id.btn_category);
        previewButton = (ImageButton) findViewById(R.id.btn_preview);

        categoryButton.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_category:
                // Assigned before the popup opens because the popup callback reads this field
                // rather than a fixed value.
                filterType = 3;
                showCategoryFilter(v);
                break;
            case R.id.btn_area:
                filterType = 1;
                showAreaFilter(v);
                break;
            case R.id.btn_sort:
                filterType = 2;
                showSortFilter(v);
                break;
            case R.id.btn_preview:
                // Flips the mode and swaps the icon to match it; the listener then receives the
                // new mode, so the first tap sends true.
                if (previewMode) {
                    previewButton.setImageResource(R.drawable.icon_product_show_list_gray);
                    previewMode = false;
                } else {
                    previewButton.setImageResource(R.drawable.icon_product_show_speed_dial_gray);
                    previewMode = true;
                }
                if (selectListener != null) {
                    selectListener.onPreviewChanged(previewMode);
                }
                break;
        }
    }

    /**
     * 设置数据
     *
     * @param filterMenu
     */
    public void setFilterMenu(FilterMenu filterMenu) {
        // Only stored; popups already built keep their items, so this must be called before the
        // first filter tap.
        this.filterMenu = filterMenu;
    }

    private void showAreaFilter(final View view) {
        // Marks the button selected while its popup is open; the dismiss listener clears it.
        view.setSelected(true);
        if (areaPopup == null) {
            areaPopup = new FilterExpandPopupWindow(context);
            // Focusable and outside-touchable with a background drawable, so the back key or a
            // touch outside closes the popup and fires onDismiss.
            areaPopup.setFocusable(true);
            areaPopup.setOutsideTouchable(true);
            areaPopup.setBackgroundDrawable(new BitmapDrawable());
            // The area popup is the expandable kind and takes grouped district data, unlike the
            // flat lists of the other two filters.
            areaPopup.setData(AppUtils.buildDistrictGroups(filterMenu));
            areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    view.setSelected(false);
                }
            });
            areaPopup.setOnSelectListener(new FilterExpandPopupWindow.OnSelectListener() {
                @Override
                public void onSelect(KeyValue checkedItem) {
                    // Relabels the button before notifying, so the toolbar shows the choice even
                    // with no listener set.
                    areaButton.setText(checkedItem.getName());
                    if (selectListener != null) {
                        selectListener.onSelected(filterType, checkedItem);
                    }
                }
            });
        }
        // Drops below the button with a 1-pixel vertical offset.
        areaPopup.showAsDropDown(view, 0, 1);
    }

    private void showSortFilter(final View view) {
        view.setSelected(true);
        if (sortPopup == null) {
            sortPopup = new FilterPopupWindow(context);
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            // Sort entries come from the same FilterMenu through AppUtils.getSortItems.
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
                    sortButton.setText(checkedItem.getName());
                    if (selectListener != null) {
                        selectListener.onSelected(filterType, checkedItem);
                    }
                }
            });
        }
        sortPopup.showAsDropDown(view, 0, 1);
    }

    private void showCategoryFilter(final View view) {
        view.setSelected(true);
        if (categoryPopup == null) {
            categoryPopup = new FilterPopupWindow(context);
            categoryPopup.setFocusable(true);
            categoryPopup.setOutsideTouchable(true);
            categoryPopup.setBackgroundDrawable(new BitmapDrawable());
            // The category popup lists supplier types taken from the FilterMenu.
            categoryPopup.setData(AppUtils.getSupplierTypeItems(filterMenu));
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
                    if (selectListener != null) {
                        selectListener.onSelected(filterType, checkedItem);
                    }
                }
            });
        }
        categoryPopup.showAsDropDown(view, 0, 1);
    }

    /**
     * 设置点击
     *
     * @param selectListener
     */
    public void setOnSelectClickListener(OnSelectListener selectListener) {
        // May be set at any time, because each callback checks for null when it fires.
        this.selectListener = selectListener;
    }

    /**
     * filterType values passed to onSelected: 1 area, 2 sort, 3 category.
     */
    public interface OnSelectListener {

        /**
         * 选择事件
         *
         * @param filterType
         * @param checkedItem
         */
        void onSelected(int filterType, KeyValue checkedItem);

        /**
         * Called with the mode as it stands after the toggle.
         */
        void onPreviewChanged(boolean previewMode);
    }
}
