package com.cytavel.bundlelibrary.util.spannablestring;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable piece of text drawn in the given colour, without underline; subclasses handle the
 * click.
 */
public abstract class CommonClickSpan extends ClickableSpan {

    protected final Context context;
    private final int textColor;

    public CommonClickSpan(Context context, int textColor) {
        this.context = context;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
