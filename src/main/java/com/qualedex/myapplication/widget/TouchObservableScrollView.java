/*
 * Tracks each touch sequence from its down, seen in onInterceptTouchEvent, to its up or cancel in
 * onTouchEvent. It forwards scroll offsets, the start and end of each touch, and the last scroll
 * direction to the callbacks. A move goes to the nearest TouchScrollLayout ancestor only when it
 * goes up while the view is at its bottom and nothing has scrolled since the down. Once the layout
 * accepts, this view stops consuming the remaining moves of that gesture. The layout's intercepted
 * flag is set when a move is offered and cleared on every up or cancel.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.qualedex.component.widget.observable.ObservableScrollCallbacks;
import com.qualedex.component.widget.observable.ScrollDirection;

/**
 * ScrollView that reports its scroll to ObservableScrollCallbacks, and hands an upward drag that
 * starts while it is already at its bottom to the enclosing TouchScrollLayout (the way
 * TouchRecyclerView hands a downward drag at its top).
 */
public class TouchObservableScrollView extends ScrollView {

    private ObservableScrollCallbacks callbacks;
    private TouchScrollLayout parentLayout;

    /**
     * previousScrollY and scrollDirection carry over between gestures. The direction keeps its
     * last value while the offset stays the same.
     */
    private int previousScrollY;
    private boolean firstScroll;
    private boolean dragging;
    private ScrollDirection scrollDirection;

    private int lastTouchY;
    private boolean scrolledSinceTouch;
    private boolean interceptedByParent;

    public TouchObservableScrollView(Context context) {
        super(context);
    }

    public TouchObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollCallbacks listener) {
        this.callbacks = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // Callbacks receive firstScroll before it is cleared, so only the first change after a
            // down reports true.
            callbacks.onScrollChanged(t, firstScroll, dragging);
        }
        firstScroll = false;
        // A larger offset (for example 100 to 140) is UP and a smaller one is DOWN. An equal
        // offset leaves the direction unchanged.
        if (previousScrollY < t) {
            scrollDirection = ScrollDirection.UP;
        } else if (t < previousScrollY) {
            scrollDirection = ScrollDirection.DOWN;
        }
        previousScrollY = t;
        // Any scroll during the gesture rules it out from being handed to the parent.
        scrolledSinceTouch = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The per-gesture state is reset here because onInterceptTouchEvent always sees the
            // down, while onTouchEvent may not if a child consumes it.
            firstScroll = true;
            dragging = true;
            scrolledSinceTouch = false;
            if (callbacks != null) {
                callbacks.onTouchDown();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Raw screen Y is used so that this view's own scrolling does not distort the delta
        // between moves.
        int y = (int) ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative delta means the finger moved up.
                int deltaY = y - lastTouchY;
                lastTouchY = y;
                // 已到底部又向上拖：本次触摸没有滚动过时交给外层 TouchScrollLayout 翻到下一屏
                if (deltaY < 0 && isAtBottom() && !scrolledSinceTouch) {
                    if (interceptedByParent) {
                        // Returning false without calling super means this view does not scroll
                        // for the moves the parent has taken over.
                        return false;
                    }
                    if (offerToParent(ev)) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing these on up or cancel lets the next gesture be offered again.
                interceptedByParent = false;
                dragging = false;
                if (parentLayout != null) {
                    parentLayout.setOnScrollIntercepted(false);
                }
                if (callbacks != null) {
                    callbacks.onTouchUp(scrollDirection);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Offers a copy of the move, in the layout's coordinates, to the enclosing TouchScrollLayout.
     * When it accepts, the copy is replayed to it as a down so its drag starts here.
     */
    private boolean offerToParent(MotionEvent ev) {
        if (parentLayout == null) {
            ViewParent parent = getParent();
            while (parent != null && !(parent instanceof TouchScrollLayout)) {
                parent = parent.getParent();
            }
            if (parent == null) {
                return false;
            }
            parentLayout = (TouchScrollLayout) parent;
        }
        float offsetX = 0;
        float offsetY = 0;
        // Sums each view's left or top minus its scroll on the way up to the layout. For example,
        // this view at top 300 inside a child at top 50 of the layout gives offsetY 350, which
        // puts the event's y in layout coordinates.
        for (View view = this; view != null && view != parentLayout; view = (View) view.getParent()) {
            offsetX += view.getLeft() - view.getScrollX();
            offsetY += view.getTop() - view.getScrollY();
        }
        // Set before the offer and not cleared if the layout declines; it is cleared only when the
        // gesture ends in onTouchEvent.
        parentLayout.setOnScrollIntercepted(true);
        // obtainNoHistory makes a copy without the batched history, so shifting the copy leaves
        // the original event untouched.
        final MotionEvent event = MotionEvent.obtainNoHistory(ev);
        event.offsetLocation(offsetX, offsetY);
        if (!parentLayout.onInterceptTouchEvent(event)) {
            event.recycle();
            return false;
        }
        interceptedByParent = true;
        // The copy becomes a down and is dispatched on a later turn of the message loop, so the
        // layout starts its own drag from this point. The copy is recycled only after that
        // dispatch.
        event.setAction(MotionEvent.ACTION_DOWN);
        post(new Runnable() {
            @Override
            public void run() {
                parentLayout.dispatchTouchEvent(event);
                event.recycle();
            }
        });
        return true;
    }

    private boolean isAtBottom() {
        // An empty view counts as at its bottom. Otherwise, for example, scrollY 700 plus height
        // 500 reaches a child that is 1200 tall.
        return getChildCount() == 0 || getScrollY() + getHeight() >= getChildAt(0).getHeight();
    }
}
