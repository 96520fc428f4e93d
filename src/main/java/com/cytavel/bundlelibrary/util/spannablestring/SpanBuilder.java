package com.cytavel.bundlelibrary.util.spannablestring;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text piece by piece: each styling call (colour, click) applies to the piece appended
 * last (the first piece is the text given to {@link #from}).
 */
public class SpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int pieceStart;

    private SpanBuilder(CharSequence text) {
        append(text);
    }

    public static SpanBuilder from(CharSequence text) {
        return new SpanBuilder(text);
    }

    public static SpanBuilder getBuilder(CharSequence text) {
        return new SpanBuilder(text);
    }

    public SpanBuilder append(CharSequence text) {
        pieceStart = builder.length();
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SpanBuilder setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    public SpanBuilder foregroundColor(int color) {
        return setForegroundColor(color);
    }

    public SpanBuilder setClickSpan(CommonClickSpan clickSpan) {
        return setSpan(clickSpan);
    }

    public SpanBuilder clickSpan(CommonClickSpan clickSpan) {
        return setClickSpan(clickSpan);
    }

    public SpanBuilder setSpan(Object span) {
        if (builder.length() > pieceStart) {
            builder.setSpan(span, pieceStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
