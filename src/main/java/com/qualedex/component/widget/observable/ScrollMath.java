package com.qualedex.component.widget.observable;

/**
 * Helpers for scroll-driven effects.
 */
public final class ScrollMath {

    private ScrollMath() {
    }

    /**
     * value limited to [min, max]
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
