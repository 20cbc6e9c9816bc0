/*
 * Provides a three-button filter bar over a followed-product list. Tapping price, sort or state
 * opens a drop-down popup; picking an entry relabels the tapped button and reports the entry and a
 * type code through OnItemSelectedListener. onClick writes the code into the shared filterType
 * field before showing the popup, and each select callback reads that field at selection time.
 * Popups are built on first tap and reused, so setProductMenu must come before the first price or
 * sort tap, while the state entries do not depend on the menu.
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

public class FollowProductListFilterToolbar extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept so each popup can be built lazily on its first tap.
     */
    private Context context;
    private Button priceButton;
    private Button sortButton;
    private Button stateButton;
    private FilterMenu productMenu;
    private FilterPopupWindow pricePopup;
    private FilterPopupWindow sortPopup;
    private FilterPopupWindow statePopup;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Code of the last tapped button: 1 price, 2 sort, 3 state; it starts at 1 before any tap.
     */
    private int filterType = 1;

    public FollowProductListFilterToolbar(Context context) {
        super(context);
        initViews(context);
    }

    public FollowProductListFilterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FollowProductListFilterToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_follow_product_list_fitler_toolbar, this);

        priceButton = (Button) findViewById(R.id.btn_price);
        sortButton = (Button) findViewById(R.id.btn_sort);
        stateButton = (Button) findViewById(R.id.btn_state);

        priceButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        stateButton.setOnClickListener(this);
    }

    public void setProductMenu(FilterMenu filterMenu) {
        this.productMenu = filterMenu;
    }

    @Override
    public void onClick(View v) {
        // Records the type code first, so the popup opened next reports the matching code.
        switch (v.getId()) {
            case R.id.btn_sort:
                filterType = 2;
                showSortPopup(v);
                break;
            case R.id.btn_price:
                filterType = 1;
                showPricePopup(v);
                break;
            case R.id.btn_state:
                filterType = 3;
                showStatePopup(v);
                break;
            default:
                break;
        }
    }

    private void showStatePopup(final View view) {
        // The button is marked selected while the popup is open, and the dismiss listener below
        // clears it.
        view.setSelected(true);
        // Built once and reused; the view captured by the dismiss listener is always the state
        // button.
        if (statePopup == null) {
            statePopup = new FilterPopupWindow(context);
            statePopup.setFocusable(true);
            statePopup.setOutsideTouchable(true);
            // Focusable, outside-touchable and a background drawable together let an outside touch
            // or the back key close the popup, which runs the dismiss listener.
            statePopup.setBackgroundDrawable(new BitmapDrawable());
            // State entries come from AppUtils without the product menu, so this popup fills even
            // if setProductMenu was never called.
            statePopup.setData(AppUtils.getStatusItems());
            statePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.setSelected(false);
                }
            });
            statePopup.setOnSelectListener(new FilterPopupWindow.OnSelectListener() {
                @Override
                public void onSelect(KeyValue checkedItem) {
                    // Relabels the state button and reports the entry with filterType 3.
                    stateButton.setText(checkedItem.getName());
                    if (onItemSelectedListener != null)
                        onItemSelectedListener.onItemSelected(filterType, checkedItem);
                }
            });
        }
        // Shown below the anchor button, 1 pixel lower, on every tap.
        statePopup.showAsDropDown(view, 0, 1);
    }

    private void showPricePopup(final View view) {
        view.setSelected(true);
        if (pricePopup == null) {
            pricePopup = new FilterPopupWindow(context);
            pricePopup.setFocusable(true);
            pricePopup.setOutsideTouchable(true);
            pricePopup.setBackgroundDrawable(new BitmapDrawable());
            // Here the listeners are attached before setData, and the order does not matter
            // because the popup is shown only at the end.
            pricePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.setSelected(false);
                }
            });
            pricePopup.setOnSelectListener(new FilterPopupWindow.OnSelectListener() {
                @Override
                public void onSelect(KeyValue checkedItem) {
                    // Relabels the price button and reports the entry with filterType 1.
                    priceButton.setText(checkedItem.getName());
                    if (onItemSelectedListener != null)
                        onItemSelectedListener.onItemSelected(filterType, checkedItem);
                }
            });

            // Price ranges are read from productMenu once, so a menu set after the first price tap
            // never reaches this popup.
            pricePopup.setData(AppUtils.getPriceRangeItems(productMenu));
        }
        pricePopup.showAsDropDown(view, 0, 1);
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
                    // Relabels the sort button and reports the entry with filterType 2.
                    sortButton.setText(checkedItem.getName());
                    if (onItemSelectedListener != null)
                        onItemSelectedListener.onItemSelected(filterType, checkedItem);
                }
            });

            // Sort entries are frozen from productMenu at the first sort tap.
            sortPopup.setData(AppUtils.getSortItems(productMenu));
        }
        sortPopup.showAsDropDown(view, 0, 1);
    }

    /**
     * Replaces any earlier listener; without one, choices only relabel the buttons.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * The type passed is the filterType code of the button whose popup produced the item: 1 price,
     * 2 sort, 3 state.
     */
    public interface OnItemSelectedListener {
        /**
         * 选中事件回调
         *
         * @param type 类型
         * @param item 当前选项对象
         */
        void onItemSelected(int type, KeyValue item);
    }
}
