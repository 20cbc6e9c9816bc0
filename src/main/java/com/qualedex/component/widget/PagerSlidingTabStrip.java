/*
 * Tab strip for a ViewPager. setViewPager builds one TextView tab per adapter page and registers
 * PageListener. Scroll callbacks update currentPosition and currentPositionOffset, which place the
 * underline drawn in onDraw and scroll the strip. Selection updates selectedPosition, which
 * colours the tabs. Each callback is then passed on to an optional delegate.
 */
package com.qualedex.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.util.ScreenUtils;
import com.qualedex.myapplication.R;

/**
 * Scrollable row of tabs, one per page title of a ViewPager. Tapping a tab shows its page; the
 * underline follows the pager while it scrolls and the selected tab is drawn in the theme colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The child at index i is the tab of page i; scrollToChild, onDraw and updateTabColors all
     * rely on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    /**
     * scrollOffset is 52 dp in pixels; it also sets the tab padding, a third of it on each side.
     */
    private final int scrollOffset;
    private final int normalColor;
    private final int selectedColor;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * currentPosition and currentPositionOffset follow the pager's scroll and place the underline.
     * selectedPosition follows selection and sets the colours, so the underline can move before
     * the colours change.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width when the tabs are narrower,
        // so the tab weights can share the space.
        setFillViewport(true);
        // A ViewGroup skips its own onDraw by default; this turns drawing on so the underline
        // appears.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        normalColor = ContextCompat.getColor(context, R.color.color_333333);
        selectedColor = ContextCompat.getColor(context, R.color.common_theme);
        // The underline uses the same colour as the selected tab's text.
        indicatorPaint.setColor(selectedColor);
        indicatorHeight = ScreenUtils.dp2px(context, 2);
        scrollOffset = ScreenUtils.dp2px(context, 52);
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The strip's listener goes straight on the pager; outside listeners go through
        // setOnPageChangeListener, so they run after the strip has updated.
        pager.addOnPageChangeListener(new PageListener());
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(15);
            // At density 3, scrollOffset is 156 px, so each tab gets 52 px of padding on either
            // side.
            tab.setPadding(scrollOffset / 3, 0, scrollOffset / 3, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the stored pager field, so a tap shows the page in whichever
                    // pager was set last.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Few tabs share the width; many keep their own width and the strip scrolls.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Both positions start at the pager's current page, so the underline and the colours match
        // before any scroll event.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabColors();
    }

    /**
     * Gets the pager's page changes after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    /**
     * Recolours every tab on each call; only the tab at selectedPosition gets the theme colour.
     */
    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? selectedColor : normalColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        // Does nothing when no tab exists at that position.
        if (position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The selected tab stays a little right of the left edge, so the previous one shows.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // HorizontalScrollView clamps the value to its scrollable range. With the tab at left 300
        // px, offset 40 and scrollOffset 156, the strip scrolls to 184; a negative result stays at
        // 0.
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing to draw with no tabs, or when the scroll position lies past the last tab.
        if (count == 0 || currentPosition >= count) {
            return;
        }
        // The underline moves between the current tab and the next one with the pager offset.
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // With the current tab at 0..100, the next at 100..220 and offset 0.5, the underline
            // runs from 50 to 160.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // The bar sits on the bottom edge and is indicatorHeight tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left of the pair on screen, and positionOffset (0 to 1)
            // is how far the pager has moved toward the next one.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // Scrolls the strip by the same fraction of the current tab's width, so the strip
                // moves with the finger.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only here do the colours change; scrolling alone moves just the underline.
            selectedPosition = position;
            updateTabColors();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager comes to rest, the state is reset to its current item with no offset,
            // so the underline and the strip settle exactly on one tab.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
