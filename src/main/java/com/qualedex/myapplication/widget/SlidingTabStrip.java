/*
 * Builds one TextView per title inside a horizontal LinearLayout, which is the scroll view's only
 * child. selectedPosition is the single piece of state that updateTabs and onDraw read, and the
 * text colours, the scroll-to-centre and the underline all follow it. A click updates the display
 * before telling the listener, so a listener that calls setSelectedPosition back with the same
 * value only repeats the update. setTabList keeps the old selectedPosition, so an index beyond the
 * new list leaves every tab in the normal colour with no underline.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

import java.util.List;

/**
 * 可横向滑动的文字标签条，选中的标签为主题色并带下划线。
 * 点中另一个标签时通过 OnPageChangeListener.onPageSelected 报告位置；setSelectedPosition 只改显示
 */
public class SlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int selectedPosition = 0;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the tab row to the strip's full width when the tabs together are
        // narrower than the strip.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and clearing this flag lets the underline be
        // painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2dp converted to pixels for the current density, for example 6 px at density 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(getResources().getColor(R.color.common_theme));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setTabList(List<String> tabs) {
        tabsContainer.removeAllViews();
        // 12dp of horizontal padding per tab, converted to pixels once per call.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the tab that is already selected does nothing, so the listener
                    // never hears of a repeat selection.
                    if (position != selectedPosition) {
                        setSelectedPosition(position);
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageSelected(position);
                        }
                    }
                }
            });
            // WRAP_CONTENT lets each tab take the width of its text, so a long list becomes wider
            // than the strip and scrolls.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == selectedPosition ? R.color.common_theme : R.color.color_333333));
        }
        // getChildAt returns null for an index outside the children, and that skips the scroll.
        final View selected = tabsContainer.getChildAt(selectedPosition);
        if (selected != null) {
            // 布局完成后把选中的标签滚到可见处
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab in the strip. With a strip width of 400 and a tab at left
                    // 600 that is 100 wide, the target is 600 - 150 = 450. HorizontalScrollView
                    // clamps any target outside its scroll range.
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
        // Redraws so that onDraw moves the underline to the new selection.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = tabsContainer.getChildAt(selectedPosition);
        if (selected != null) {
            int height = getHeight();
            // The rectangle uses the tab's bounds in content coordinates, so the underline scrolls
            // along with its tab.
            canvas.drawRect(selected.getLeft(), height - indicatorHeight, selected.getRight(), height, indicatorPaint);
        }
    }
}
