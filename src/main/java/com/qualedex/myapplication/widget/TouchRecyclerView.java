/*
 * Extends RecyclerView so that a downward drag made while the list is already at its top is
 * offered to the nearest enclosing TouchScrollLayout. onInterceptTouchEvent marks the start of
 * each gesture, and onScrollChanged records the scroll offset, its direction and the fact that the
 * list has moved. onTouchEvent uses this state: if the list is at its top, the finger moves down
 * and the list hasn't scrolled during the gesture, it translates the event into the layout's
 * coordinates and flags the layout to intercept. If the layout agrees, it receives a posted DOWN
 * event. UP and CANCEL clear the flags, and the scroll values are kept across saved instance
 * state.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualedex.component.widget.observable.ScrollDirection;

public class TouchRecyclerView extends RecyclerView {

    /**
     * Nearest TouchScrollLayout ancestor, found on the first MOVE and then cached. It is null
     * until then, which makes setTouchInterception do nothing.
     */
    private ViewGroup parentLayout;

    /**
     * Raw screen Y of the previous event, used for per-event drag deltas.
     */
    private int lastTouchY;
    private boolean touchDown;
    private boolean touching;
    private int scrollY;
    private int previousScrollY;
    /**
     * Set by any scroll change and cleared on each ACTION_DOWN, so a gesture that has already
     * moved the list is not handed to the parent.
     */
    private boolean scrolledSinceTouch;
    /**
     * True once the parent has accepted the current gesture; cleared on UP or CANCEL.
     */
    private boolean interceptedByParent;
    private ScrollDirection scrollDirection;

    public TouchRecyclerView(Context context) {
        super(context);
    }

    public TouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        this.previousScrollY = ss.previousScrollY;
        this.scrollY = ss.scrollY;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.previousScrollY = this.previousScrollY;
        ss.scrollY = this.scrollY;
        return ss;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollY = t;
        if (touchDown) {
            touchDown = false;
        }
        // UP means the offset grew and DOWN means it shrank; an unchanged offset leaves the
        // direction as it was.
        if (previousScrollY < t) {
            scrollDirection = ScrollDirection.UP;
        } else if (t < previousScrollY) {
            scrollDirection = ScrollDirection.DOWN;
        }
        previousScrollY = t;
        scrolledSinceTouch = true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // This runs before the list decides whether to intercept, so the per-gesture flags are
            // reset at the start of each gesture.
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchDown = true;
                scrolledSinceTouch = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Raw coordinates are screen-based, so the delta is measured in screen space rather than
        // relative to this view.
        int y = (int) ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(ev);
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastTouchY;
                lastTouchY = y;
                ViewGroup parent;
                if (parentLayout == null) {
                    parent = (ViewGroup) getParent();
                    boolean searching = true;
                    // Walks up the ancestors until a TouchScrollLayout is found; the view needs
                    // one as an ancestor.
                    while (searching) {
                        if (parent instanceof TouchScrollLayout) {
                            searching = false;
                        } else {
                            parent = (ViewGroup) parent.getParent();
                        }
                    }
                    this.parentLayout = parent;
                } else {
                    parent = parentLayout;
                }
                boolean atTop = isAtTop();
                boolean dragDown = deltaY > 0;
                // Not at the top, or dragging upward: ordinary list scrolling.
                if (!atTop || !dragDown) {
                    result = super.onTouchEvent(ev);
                    break;
                }
                if (scrolledSinceTouch) {
                    break;
                }
                if (interceptedByParent) {
                    break;
                }
                // Pulling down at the top of the list: offer the gesture to the enclosing TouchScrollLayout
                float deltaX = 0;
                deltaY = 0;
                View view = this;
                // Converts from this view's coordinates to the layout's by adding each level's
                // position minus its scroll. For example, a list at top 120 inside a page at top 0
                // maps a touch at y 50 to 170.
                while (view != null && view != parent) {
                    deltaX += view.getLeft() - view.getScrollX();
                    deltaY += view.getTop() - view.getScrollY();
                    view = (View) view.getParent();
                }
                // The flag is set before the layout is asked, because TouchScrollLayout takes a
                // MOVE only while this flag is on and a drag is recognised.
                this.setTouchInterception(true);
                // A copy, so that offsetting it leaves the original event untouched for this view.
                final MotionEvent event = MotionEvent.obtainNoHistory(ev);
                event.offsetLocation(deltaX, deltaY);
                final ViewGroup group = parent;
                if (parent.onInterceptTouchEvent(event)) {
                    interceptedByParent = true;
                    // Relabelled as DOWN and posted, so the layout receives it as the start of a
                    // new gesture after the current event has finished dispatching.
                    event.setAction(MotionEvent.ACTION_DOWN);
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            group.dispatchTouchEvent(event);
                        }
                    });
                } else {
                    result = super.onTouchEvent(ev);
                }
                break;
            // No break: after resetting the gesture state these cases fall through to default, so
            // the list still sees UP and CANCEL.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                interceptedByParent = false;
                touching = false;
                this.setTouchInterception(false);
            default:
                result = super.onTouchEvent(ev);
        }

        return result;
    }

    private void setTouchInterception(boolean intercept) {
        if (parentLayout != null) {
            TouchScrollLayout layout = (TouchScrollLayout) parentLayout;
            layout.setOnScrollIntercepted(intercept);
        }
    }

    /**
     * True when the adapter is absent or empty. Otherwise it is true only when the first child is
     * at adapter position 0 and its decorated top is also 0.
     */
    private boolean isAtTop() {
        boolean atTop = true;
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null && adapter.getItemCount() > 0)
        {
            View firstChild = getChildAt(0);
            int position = getChildAdapterPosition(firstChild);
            if (position == 0)
            {
                int top = getLayoutManager().getDecoratedTop(firstChild);
                if (top == 0)
                {
                    atTop = true;
                }
                else
                {
                    atTop = false;
                }
            }
            else
            {
                atTop = false;
            }
        }
        return atTop;
    }

    static class SavedState extends View.BaseSavedState {
        int scrollY;
        int previousScrollY;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.previousScrollY = in.readInt();
            this.scrollY = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order must match the Parcel constructor, which reads previousScrollY and
            // then scrollY.
            out.writeInt(previousScrollY);
            out.writeInt(scrollY);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
