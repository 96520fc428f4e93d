// Stand-in for com.mpaas.mriver.integration.view.IconView of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.antui.iconfont.manager.TypefaceCache;

/** A glyph of an icon font, drawn as text centred in the view. */
public class IconView extends FrameLayout {
    private final TextView mGlyph;

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGlyph = new TextView(context);
        mGlyph.setGravity(Gravity.CENTER);
        addView(mGlyph, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setIconfontFileName(String fileName) {
        mGlyph.setTypeface(TypefaceCache.getTypeface(getContext(), "", fileName));
    }

    public void setTypeface(Typeface typeface) {
        mGlyph.setTypeface(typeface);
    }

    public void setIconfontUnicode(String unicode) {
        mGlyph.setText(unicode);
    }

    public CharSequence getIconfontUnicode() {
        return mGlyph.getText();
    }

    public void setIconfontSize(int dp) {
        mGlyph.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public void setIconfontColor(int color) {
        mGlyph.setTextColor(color);
    }

    public void setIconfontColor(String color) {
        mGlyph.setTextColor(Color.parseColor(color));
    }
}
