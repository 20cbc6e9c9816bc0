/*
 * A toolbar that inflates a layout holding a SlidingTabStrip, passes it the tab titles and the
 * selected index, and forwards the strip's page-selected callback to one listener given by the
 * caller. The listener is read and null-checked at each callback, so it can be set before or after
 * the tabs.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.widget.SlidingTabStrip;

import java.util.List;

public class TabOptionToolbar extends RelativeLayout {

    private Context context;
    private SlidingTabStrip tabStrip;
    private OnSelectedClickListener selectedListener;

    public TabOptionToolbar(Context context) {
        super(context);
        init(context);
    }

    public TabOptionToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabOptionToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_product_list_option_toolbar, this);
        this.context = context;
        tabStrip = (SlidingTabStrip) findViewById(R.id.tabsliding);
        // Only onPageSelected is forwarded; scroll progress and scroll-state changes are dropped
        // here.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (selectedListener != null) {
                    selectedListener.onTabSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Passes the list to the strip unchanged.
     */
    public void setStrings(List<String> strings) {
        tabStrip.setTabList(strings);
    }

    /**
     * Takes an index, so it overloads rather than overrides View.setSelected(boolean).
     */
    public void setSelected(int selected) {
        tabStrip.setSelectedPosition(selected);
    }

    public void setOnSelectedClickListener(OnSelectedClickListener selectedClickListener) {
        this.selectedListener = selectedClickListener;
    }

    /**
     * Receives the position the strip reports as selected.
     */
    public interface OnSelectedClickListener {
        void onTabSelected(int position);
    }
}
