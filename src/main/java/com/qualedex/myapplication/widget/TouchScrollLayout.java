/*
 * Pages its children like screens along one axis, horizontal by default. Each child is measured to
 * the layout's size and laid out back to back, and the scroll offset picks which one shows. A drag
 * scrolls the content by the finger's movement. On release, a fling faster than the threshold
 * moves one page and a slower release snaps to the nearest page, animated by a Scroller that
 * computeScroll advances. currentScreen is the page index, updated when a page change starts and
 * reported to an optional listener. A child TouchRecyclerView can hand it a pull-down gesture
 * through setOnScrollIntercepted.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 说明：Touch手势滑动（在水平or垂直方向上）
 *
 */
public class TouchScrollLayout extends ViewGroup {

    /**
     * Values for setOrientation. Layout, snapping, dragging and interception treat any value other
     * than HORIZONTAL as vertical.
     */
    private static final int VERTICAL = 1;
    private static final int HORIZONTAL = 2;

    private VelocityTracker velocityTracker;
    /**
     * Index of the page the layout is on or animating toward; an animated scroll sets it as soon
     * as the animation starts.
     */
    private int currentScreen;
    private int defaultScreen = 0;
    private float downX;
    private float downY;
    private int orientation = HORIZONTAL;
    private int touchSlop;
    private Scroller scroller;
    /**
     * 0 while idle, and 1 once onInterceptTouchEvent recognises a drag along the layout's axis.
     */
    private int dragState = 0;
    /**
     * Set by a child TouchRecyclerView when it offers a pull-down gesture; cleared on UP or
     * CANCEL.
     */
    private boolean scrollIntercepted;
    private OnScrollToScreenListener scrollListener = null;

    public TouchScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        currentScreen = defaultScreen;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public TouchScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed back to back along the axis, and GONE children take no space. With
        // 1080-pixel-wide pages, the second visible child spans 1080 to 2160.
        int currHeightOrWidth = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                if (orientation == HORIZONTAL) {
                    final int childWidth = childView.getMeasuredWidth();
                    childView.layout(currHeightOrWidth, 0, currHeightOrWidth + childWidth, childView.getMeasuredHeight());
                    currHeightOrWidth += childWidth;
                } else {
                    final int childHeight = childView.getMeasuredHeight();
                    childView.layout(0, currHeightOrWidth, childView.getMeasuredWidth(), currHeightOrWidth + childHeight);
                    currHeightOrWidth += childHeight;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Page size is taken from the spec size, so the axis the layout pages along must be
        // measured exactly; otherwise this throws.
        if (widthMode != MeasureSpec.EXACTLY && orientation == HORIZONTAL) {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && orientation == VERTICAL) {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets the container's own specs, which makes every page as large as the
            // layout.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        if (orientation == HORIZONTAL) {
            // Every measure pass scrolls back to the current page and notifies the listener, so
            // the listener hears the current screen on each pass.
            scrollTo(currentScreen * width, 0);
        } else {
            scrollTo(0, currentScreen * height);
        }
        notifyScreenChanged(currentScreen);
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    public void snapToNearestScreen() {
        if (orientation == HORIZONTAL) {
            final int width = getWidth();
            // Rounds to the nearest page: with width 1080, a scrollX of 1700 gives (1700 + 540) /
            // 1080 = 2, and a scrollX of 1500 gives 1.
            int destScreen = (getScrollX() + width / 2) / width;
            scrollToScreen(destScreen);
        } else {
            final int height = getHeight();
            int destScreen = (getScrollY() + height / 2) / height;
            scrollToScreen(destScreen);
        }
    }

    public void scrollToScreen(int which) {
        // Clamps to the valid pages: with 3 children, 5 becomes 2 and -1 becomes 0.
        final int screen = Math.max(0, Math.min(which, getChildCount() - 1));
        if (orientation == HORIZONTAL) {
            // Nothing happens, not even a notification, when the scroll already sits on that page.
            // Otherwise a 300 ms animation starts, currentScreen and the listener are updated
            // right away, and invalidate leads to computeScroll driving the frames.
            if (getScrollX() != (getWidth() * screen)) {
                final int delta = getWidth() * screen - getScrollX();
                scroller.startScroll(getScrollX(), 0, delta, 0, 300);
                this.currentScreen = screen;
                notifyScreenChanged(currentScreen);
                invalidate();
            }
        } else if (getScrollY() != getHeight() * screen) {
            final int delta = getHeight() * screen - getScrollY();
            scroller.startScroll(0, getScrollY(), 0, delta, 300);
            this.currentScreen = screen;
            notifyScreenChanged(currentScreen);
            invalidate();
        }
    }

    /**
     * Jumps without animation and always notifies the listener, even when the page is unchanged.
     */
    public void setToScreen(int which) {
        final int screen = Math.max(0, Math.min(which, getChildCount() - 1));
        this.currentScreen = screen;
        if (orientation == HORIZONTAL) {
            scrollTo(getWidth() * screen, 0);
        } else {
            scrollTo(0, getHeight() * screen);
        }
        notifyScreenChanged(screen);
    }

    public int getCurScreen() {
        return this.currentScreen;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current point and schedules another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        int action = MotionEventCompat.getActionMasked(event);
        // A MOVE is taken only when a child has set scrollIntercepted and dragState is nonzero.
        // The MOVE case below only sets dragState and still returns false.
        if (action == MotionEvent.ACTION_MOVE && scrollIntercepted && (dragState != 0)) {
            intercept = true;
        } else if (this.scroller.isFinished()) {
            float x = event.getX();
            float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (orientation == HORIZONTAL) {
                        int xDiff = (int) Math.abs(this.downX - x);
                        // A horizontal drag needs more than touchSlop across and a
                        // vertical-to-horizontal ratio below 1. With a slop of 24, moving 40
                        // across and 10 down (ratio 0.25) qualifies.
                        if (xDiff > touchSlop && (Math.abs(this.downY - y) / Math.abs(this.downX - x)) < 1) {
                            dragState = 1;
                        }
                    } else {
                        int yDiff = (int) Math.abs(this.downY - y);
                        if (yDiff > touchSlop && (Math.abs(this.downX - x) / Math.abs(this.downY - y)) < 1) {
                            dragState = 1;
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    dragState = (scroller.isFinished() ? 0 : 1);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.scrollIntercepted = false;
                    dragState = 0;
                    break;
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // The tracker is created lazily and fed every event until it is recycled on UP.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = MotionEventCompat.getActionMasked(event);
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is previous minus current position, so moving the finger left or up
                // gives a positive delta and scrolls toward later pages. From here on, downX and
                // downY hold the last event's position.
                int deltaX = (int) (downX - x);
                int deltaY = (int) (downY - y);
                downX = x;
                downY = y;
                if (orientation == HORIZONTAL) {
                    // Dragging back past the first page or forward past the last is ignored, and
                    // the event is reported as unconsumed.
                    if ((currentScreen == 0 && deltaX < 0) || (currentScreen == (getChildCount() - 1) && deltaX > 0)) {
                        return result;
                    }
                    scrollBy(deltaX, 0);

                } else {
                    if ((currentScreen == 0 && deltaY < 0) || (currentScreen == (getChildCount() - 1) && deltaY > 0)) {
                        return result;
                    }
                    scrollBy(0, deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker tracker = velocityTracker;
                // Velocity is in pixels per 300 ms, and a positive value means the finger moved
                // right or down, toward the previous page. For example, 450 on screen 2 goes to
                // screen 1, while 200 just snaps to the nearest page.
                tracker.computeCurrentVelocity(300);
                if (orientation == HORIZONTAL) {
                    final int velocityX = (int) tracker.getXVelocity();
                    if (velocityX > 300 && currentScreen > 0) {
                        scrollToScreen(currentScreen - 1);
                    } else if (velocityX < -300 && currentScreen < getChildCount() - 1) {
                        scrollToScreen(currentScreen + 1);
                    } else {
                        snapToNearestScreen();
                    }
                } else {
                    final int velocityY = (int) tracker.getYVelocity();
                    if (velocityY > 300 && currentScreen > 0) {
                        scrollToScreen(currentScreen - 1);
                    } else if (velocityY < -300 && currentScreen < getChildCount() - 1) {
                        scrollToScreen(currentScreen + 1);
                    } else {
                        snapToNearestScreen();
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                this.scrollIntercepted = false;
                dragState = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag settles on the nearest page.
                snapToNearestScreen();
                this.scrollIntercepted = false;
                dragState = 0;
                break;
        }
        // Every path except the edge-blocked MOVE consumes the event, so the layout keeps
        // receiving the rest of the gesture.
        return true;
    }

    private void notifyScreenChanged(int screen) {
        if (this.scrollListener != null) {
            this.scrollListener.onScrollToScreen(screen);
        }
    }

    public void setOnScrollToScreen(OnScrollToScreenListener onScrollToScreen) {
        this.scrollListener = onScrollToScreen;
    }

    /**
     * Called by TouchRecyclerView so this layout can take a pull-down gesture from the list.
     */
    public void setOnScrollIntercepted(boolean intercept) {
        this.scrollIntercepted = intercept;
    }

    public void setDefaultScreen(int defaultScreen) {
        // Sets the page directly, with no clamp. It takes effect at the next measure pass, which
        // scrolls to that page.
        this.currentScreen = defaultScreen;
    }

    public interface OnScrollToScreenListener {
        void onScrollToScreen(int screen);
    }

}
