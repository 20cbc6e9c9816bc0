/*
 * Builds styled text by copying the input one character at a time. Delimiter characters are
 * dropped, and the text between a matched open and close gets a ForegroundColorSpan. Create it
 * with of, optionally change the color and delimiters, then call build, which reads the current
 * settings each time it runs.
 */
package com.qualedex.myapplication.storage;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 把文字里一对分隔符之间的内容着色，分隔符本身不显示。
 * 例如分隔符 "<>"：“总人气：<12>” 显示为 “总人气：12”，其中 12 为高亮色
 */
public class TextHighlighter {

    private final CharSequence text;
    private int highlightColor = 0xffE53935;
    private char open = '<';
    private char close = '>';

    private TextHighlighter(CharSequence text) {
        this.text = text;
    }

    public static TextHighlighter of(CharSequence text) {
        return new TextHighlighter(text);
    }

    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    /**
     * 两个字符：开始和结束分隔符，如 "<>"
     */
    public void setDelimiters(String delimiters) {
        // delimiters needs at least two characters; a shorter string throws
        // StringIndexOutOfBoundsException. If open equals close, that character alternates between
        // opening and closing.
        open = delimiters.charAt(0);
        close = delimiters.charAt(1);
    }

    public CharSequence build() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // start holds the builder offset where the open delimiter was seen, or -1 when outside a
        // pair.
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // An open inside an open pair, or a close with no open, is copied as plain text. An
            // open that is never closed is dropped and sets no span, so "a<b" builds an uncolored
            // "ab".
            if (c == open && start < 0) {
                start = builder.length();
            } else if (c == close && start >= 0) {
                // The span covers what was appended since the open: for "总人气：<12>" that is the two
                // characters "12" at the end.
                builder.setSpan(new ForegroundColorSpan(highlightColor), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = -1;
            } else {
                builder.append(c);
            }
        }
        return builder;
    }
}
