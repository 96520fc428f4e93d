package com.cytavel.magiccube.model.contractmodel;

import android.content.Context;
import android.graphics.Typeface;

import com.cytavel.magiccube.utils.TypefaceCache;

/**
 * Text or placeholder style of an input (content is the key path the typed text is written to).
 */
public class EditTextTextStyle {

    private String content;

    private String color;

    private String fontSize;

    private String fontWeight;

    private String fontFamily;

    private String aFontFamily;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(String fontWeight) {
        this.fontWeight = fontWeight;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getAFontFamily() {
        return aFontFamily;
    }

    public void setAFontFamily(String aFontFamily) {
        this.aFontFamily = aFontFamily;
    }

    /** The style's font from the app's assets: the Android font name first, else font-family; null keeps the view's own. */
    public Typeface findTypeface(Context context) {
        Typeface typeface = TypefaceCache.INSTANCE.loadTypeface(context, aFontFamily);
        return typeface != null ? typeface : TypefaceCache.INSTANCE.loadTypeface(context, fontFamily);
    }
}
