/*
 * fillPages binds up to three pages around currentPosition, and onLayout places them at multiples
 * of the width from the current page, which sits at scroll 0. A drag scrolls the view by at most
 * one width. On release, snap animates the Scroller to -width, 0 or +width. When the animation
 * ends, computeScroll moves currentPosition and refills, which resets the scroll to 0. While
 * started, autoScrollTask reposts itself every timeSpan ms and snaps forward when idle.
 */
package com.qualedex.component.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager over an Adapter, one full-size page at a time: swiped by hand, or moved to the
 * next page every time span while auto scroll runs. A tap reports the page to the item click
 * listener. Only the shown page and its two neighbours exist as child views.
 */
public class ViewFlow extends AdapterView<Adapter> {
    /**
     * Fling speed in pixels per second; a release faster than this either way turns the page
     * whatever the drag distance.
     */
    private static final int SNAP_VELOCITY = 600;

    private Adapter adapter;
    private int currentPosition;
    /**
     * Kept at least 1, so the modulo in updateIndicator never divides by zero.
     */
    private int validCount = 1;
    private long timeSpan = 3000;
    private boolean autoScroll = true;
    /**
     * Remembers that startAutoScroll was called, so onAttachedToWindow can restart the task after
     * a detach.
     */
    private boolean autoScrollStarted;
    private CircleFlowIndicator indicator;

    /**
     * children and childPositions are parallel lists: children.get(i) shows page
     * childPositions.get(i), in order before, current, after.
     */
    private final List<View> children = new ArrayList<>();
    private final List<Integer> childPositions = new ArrayList<>();
    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    private boolean dragging;
    /**
     * Direction of the running snap (-1, 0 or 1); computeScroll applies it to currentPosition once
     * the Scroller finishes.
     */
    private int snapDirection;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Skips the step while auto scroll is off, a finger drags, an animation runs, or the
            // last page is shown; it does not wrap to page 0. The task reposts itself in every
            // case.
            if (autoScroll && !dragging && scroller.isFinished() && currentPosition + 1 < getCount()) {
                snap(1);
            }
            postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * Number of real pages; the indicator shows the position modulo this count.
     */
    public void setValidCount(int validCount) {
        this.validCount = Math.max(1, validCount);
        updateIndicator();
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    public void startAutoScroll() {
        autoScrollStarted = true;
        // Removing the pending task first keeps only one queued, so repeated starts do not speed
        // the timer up.
        removeCallbacks(autoScrollTask);
        postDelayed(autoScrollTask, timeSpan);
    }

    public void stopAutoScroll() {
        autoScrollStarted = false;
        removeCallbacks(autoScrollTask);
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Falls back to the first page when the old position is past the end of the new adapter.
        if (currentPosition >= getCount()) {
            currentPosition = 0;
        }
        // A null adapter leaves no pages: getCount is 0, so the loop never calls the adapter.
        fillPages();
    }

    @Override
    public View getSelectedView() {
        // null when no page is bound at the current position, for example with no adapter.
        int index = childPositions.indexOf(currentPosition);
        return index < 0 ? null : children.get(index);
    }

    @Override
    public void setSelection(int position) {
        // Stored as given; with no adapter yet, the pages are bound at the next setAdapter.
        currentPosition = position;
        if (adapter != null) {
            fillPages();
        }
    }

    /**
     * Binds the pages before, at and after the current position, reusing the old page views.
     */
    private void fillPages() {
        // Copies are needed because the live lists are cleared before the rebuild.
        List<View> oldChildren = new ArrayList<>(children);
        List<Integer> oldPositions = new ArrayList<>(childPositions);
        children.clear();
        childPositions.clear();
        removeAllViewsInLayout();
        // The window covers three positions, or two on the first or last page.
        for (int position = currentPosition - 1; position <= currentPosition + 1; position++) {
            if (position < 0 || position >= getCount()) {
                continue;
            }
            // A page still in the window gets its own old view back.
            int old = oldPositions.indexOf(position);
            View convertView = null;
            if (old >= 0) {
                convertView = oldChildren.remove(old);
                oldPositions.remove(old);
            } else if (!oldChildren.isEmpty()) {
                // Pages that left the window give their views to the new ones.
                convertView = oldChildren.remove(oldChildren.size() - 1);
                // Removing from both lists keeps them paired.
                oldPositions.remove(oldPositions.size() - 1);
            }
            // The adapter may reuse convertView or return a new view.
            View page = adapter.getView(position, convertView, this);
            children.add(page);
            childPositions.add(position);
            LayoutParams lp = page.getLayoutParams();
            // addViewInLayout with true skips a layout request per child; the single requestLayout
            // below covers them all.
            addViewInLayout(page, -1, lp == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) : lp, true);
        }
        // The current page is now laid out at x 0, so the scroll returns to 0 and the same page
        // stays on screen.
        scrollTo(0, 0);
        updateIndicator();
        requestLayout();
        invalidate();
    }

    private void updateIndicator() {
        if (indicator != null) {
            indicator.setCurrent(currentPosition % validCount, validCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every page is measured to exactly this view's size.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (View child : children) {
            child.measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < children.size(); i++) {
            // With width 1080 and current page 5, page 4 lies at -1080, page 5 at 0 and page 6 at
            // 1080.
            int x = (childPositions.get(i) - currentPosition) * width;
            children.get(i).layout(x, 0, x + width, bottom - top);
        }
    }

    private void snap(int direction) {
        // A step past either end becomes 0, which animates back to the current page.
        if (currentPosition + direction < 0 || currentPosition + direction >= getCount()) {
            direction = 0;
        }
        snapDirection = direction;
        int dx = direction * getWidth() - getScrollX();
        // With width 1080 and scrollX 300: direction 1 gives dx 780 over 780 ms, and direction 0
        // gives dx -300 over max(200, 300) = 300 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.max(200, Math.abs(dx)));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // While the animation runs, the scroll follows the Scroller and each frame asks for
            // the next.
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else if (snapDirection != 0) {
            // After the animation ends, the position advances and fillPages rebinds the window
            // around the new page.
            currentPosition += snapDirection;
            snapDirection = 0;
            fillPages();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Watches the gesture without taking it until the horizontal movement exceeds the touch
        // slop, so taps still reach the pages.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            lastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true once dragging sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, touches are not consumed.
        if (adapter == null || getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                dragging = false;
                // A touch down halts a running animation where it is.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // No dragging past the first or the last page
                    int minX = currentPosition > 0 ? -getWidth() : 0;
                    int maxX = currentPosition + 1 < getCount() ? getWidth() : 0;
                    // lastX - x is positive when the finger moves left, which raises scrollX and
                    // reveals the next page.
                    scrollTo((int) Math.max(minX, Math.min(maxX, getScrollX() + lastX - x)), 0);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    // A positive velocity (finger moving right) goes to the previous page. Below
                    // the threshold the scroll is rounded: 600 of 1080 gives 0.56, so 1; 400 gives
                    // 0.37, so 0.
                    int direction = velocity > SNAP_VELOCITY ? -1 : velocity < -SNAP_VELOCITY ? 1
                            : Math.round(getScrollX() / (float) getWidth());
                    snap(direction);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // An UP without a drag is a tap on the current page; a CANCEL without a drag
                    // does nothing.
                    performItemClick(getSelectedView(), currentPosition, adapter.getItemId(currentPosition));
                }
                dragging = false;
                // The tracker is recycled after every gesture and obtained again at the next
                // event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow removes the task but keeps the flag, so auto scroll resumes here.
        if (autoScrollStarted) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }
}
