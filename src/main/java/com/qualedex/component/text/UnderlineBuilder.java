/*
 * Wraps text in a SpannableString and adds an UnderlineSpan for each requested range. underline
 * calls chain, and build returns the same spannable they changed.
 */
package com.qualedex.component.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

/**
 * <b>UnderlineBuilder</b><br>
 * 下划线Builder
 *
 */
public class UnderlineBuilder {

    private SpannableString spannable;

    public static UnderlineBuilder create(CharSequence text) {
        return new UnderlineBuilder(text);
    }

    private UnderlineBuilder(CharSequence text) {
        this.spannable = new SpannableString(text);
    }

    public UnderlineBuilder underline(int start, int end) {
        // start is inclusive and end exclusive: underline(0, 4) on "Hello world" underlines
        // "Hell". EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge from being
        // underlined. setSpan throws IndexOutOfBoundsException when end is before start or the
        // range exceeds the text.
        spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * No copy is made, so underline calls after build still change the returned text.
     */
    public CharSequence build() {
        return spannable;
    }
}
