package com.qualedex.component.widget.observable;

/**
 * Callbacks of a scroll view that reports its scrolling.
 */
public interface ObservableScrollCallbacks {

    /**
     * @param scrollY     current vertical offset
     * @param firstScroll true for the first change after a touch down
     * @param dragging    true while a finger moves the content
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onTouchDown();

    void onTouchUp(ScrollDirection direction);
}
