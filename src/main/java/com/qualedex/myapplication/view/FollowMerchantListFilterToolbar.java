/*
 * Provides a three-button filter bar over a merchant list. Tapping area, sort or category opens a
 * drop-down popup of choices taken from the FilterMenu; picking one relabels that button and
 * reports the choice and a type code to an outside listener. onClick stores the code in the shared
 * filterType field before showing the popup, and every select callback reads that field. Each
 * popup is built on its first tap and reused, so setFilterMenu must come before each button's
 * first tap; a menu set later never reaches a popup that already exists.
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
import com.qualedex.myapplication.widget.FilterExpandPopupWindow;
import com.qualedex.myapplication.widget.FilterPopupWindow;

public class FollowMerchantListFilterToolbar extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept so the popups can be created later, on first tap, with the same context the layout was
     * inflated with.
     */
    private Context context;
    private Button areaButton;
    private Button sortButton;
    private Button categoryButton;
    private FilterMenu filterMenu;
    private FilterExpandPopupWindow areaPopup;
    private FilterPopupWindow sortPopup;
    private FilterPopupWindow categoryPopup;
    private OnSelectListener selectListener;
    /**
     * Code of the last tapped button: 1 area, 2 sort, 3 category; it stays 0 until the first tap.
     */
    private int filterType;

    public FollowMerchantListFilterToolbar(Context context) {
        super(context);
        initViews(context);
    }

    public FollowMerchantListFilterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FollowMerchantListFilterToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_follow_merchant_list_filter_toolbar, this);
        this.context = context;
        areaButton = (Button) findViewById(R.id.btn_area);
        sortButton = (Button) findViewById(R.id.btn_sort);
        categoryButton = (Button) findViewById(R.id.btn_category);

        areaButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sets the type code before opening the popup, so a selection made in that popup reports
        // the matching code.
        switch (v.getId()) {
            case R.id.btn_category:
                filterType = 3;
                showCategoryPopup(v);
                break;
            case R.id.btn_area:
                filterType = 1;
                showAreaPopup(v);
                break;
            case R.id.btn_sort:
                filterType = 2;
                showSortPopup(v);
                break;
            default:
                break;
        }
    }

    public void setFilterMenu(FilterMenu filterMenu) {
        this.filterMenu = filterMenu;
    }

    private void showAreaPopup(final View view) {
        // The button stays selected while its popup is open, and the dismiss listener clears it
        // again.
        view.setSelected(true);
        // Built once; the view captured by the dismiss listener is always the area button, because
        // only that button reaches this method.
        if (areaPopup == null) {
            areaPopup = new FilterExpandPopupWindow(context);
            areaPopup.setFocusable(true);
            areaPopup.setOutsideTouchable(true);
            // Focusable plus outside-touchable with a background drawable lets an outside touch or
            // the back key close the popup, and closing it runs the dismiss listener.
            areaPopup.setBackgroundDrawable(new BitmapDrawable());
            // The district groups are computed from filterMenu only here, so whatever the menu
            // holds at the first tap is what this popup keeps.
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
                    // Relabels the button with the chosen name, then forwards filterType, which is
                    // 1 because an area tap set it before this popup opened.
                    areaButton.setText(checkedItem.getName());
                    if (selectListener != null)
                        selectListener.onSelect(filterType, checkedItem);
                }
            });
        }
        // Anchors the popup under the button, 1 pixel lower, on every tap, including taps after
        // the popup already exists.
        areaPopup.showAsDropDown(view, 0, 1);
    }

    private void showSortPopup(final View view) {
        view.setSelected(true);
        if (sortPopup == null) {
            sortPopup = new FilterPopupWindow(context);
            sortPopup.setFocusable(true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            // Sort entries are read from filterMenu once, when this popup is first built.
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
                    // Relabels the sort button and reports the choice with filterType 2.
                    sortButton.setText(checkedItem.getName());
                    if (selectListener != null)
                        selectListener.onSelect(filterType, checkedItem);
                }
            });
        }
        sortPopup.showAsDropDown(view, 0, 1);
    }

    private void showCategoryPopup(final View view) {
        view.setSelected(true);
        if (categoryPopup == null) {
            categoryPopup = new FilterPopupWindow(context);
            categoryPopup.setFocusable(true);
            categoryPopup.setOutsideTouchable(true);
            categoryPopup.setBackgroundDrawable(new BitmapDrawable());
            // The supplier-type entries come from filterMenu and are frozen at the first category
            // tap.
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
                    // Relabels the category button and reports the choice with filterType 3.
                    categoryButton.setText(checkedItem.getName());
                    if (selectListener != null) {
                        selectListener.onSelect(filterType, checkedItem);
                    }
                }
            });
        }
        categoryPopup.showAsDropDown(view, 0, 1);
    }

    /**
     * Replaces any earlier listener; with none set, a selection only relabels its button.
     */
    public void setOnSelectClickListener(OnSelectListener selectedListener) {
        this.selectListener = selectedListener;
    }

    /**
     * type carries the filterType code of the button whose popup produced the item: 1 area, 2
     * sort, 3 category.
     */
    public interface OnSelectListener {
        /**
         * 选中事件回调
         *
         * @param item 当前选项对象
         */
        void onSelect(int type, KeyValue item);
    }
}
