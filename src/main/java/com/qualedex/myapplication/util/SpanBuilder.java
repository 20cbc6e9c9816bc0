/*
 * Wraps a SpannableString so relative size spans can be added in a chain, and getSpannable returns
 * the text with every span set so far.
 */
package com.qualedex.myapplication.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

public class SpanBuilder {
    private SpannableString spannable;

    public static SpanBuilder of(String text) {
        return new SpanBuilder(text);
    }

    private SpanBuilder() {
    }

    private SpanBuilder(String text) {
        spannable = new SpannableString(text);
    }

    public void setText(String text) {
        spannable = new SpannableString(text);
    }

    public SpannableString getSpannable() {
        return spannable;
    }

    /**
     * Size is a multiplier: 0.5f with start 0 and end 2 on "1234" draws "12" at half size, end
     * being exclusive. A later setText discards all spans.
     */
    public SpanBuilder setSizeSpan(float size, int start, int end) {
        if (spannable != null) {
            spannable.setSpan(new RelativeSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
