package com.cytavel.magiccube.model.contractmodel;

import com.cytavel.magiccube.model.property.StringProperty;

/**
 * One run of text (RichTextParser): content and its font, colour, link and, for an inline image, its size; action is the run's own click.
 */
public class RichTextModel {

    @StringProperty
    private String content;

    @StringProperty
    private String color;

    @StringProperty
    private String fontSize;

    @StringProperty
    private String fontWeight;

    @StringProperty
    private String fontFamily;

    @StringProperty
    private String aFontFamily;

    @StringProperty
    private String url;

    @StringProperty
    private String width;

    @StringProperty
    private String height;

    private ActionViewModel action;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public ActionViewModel getAction() {
        return action;
    }

    public void setAction(ActionViewModel action) {
        this.action = action;
    }
}
