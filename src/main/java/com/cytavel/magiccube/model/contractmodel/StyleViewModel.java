package com.cytavel.magiccube.model.contractmodel;

import com.cytavel.magiccube.model.property.StringProperty;

/**
 * Style block of a node (StyleParser): border, background, opacity, disabled state, transform and transition values, each kept as the DSL's string (a template string may stand in any of them).
 */
public class StyleViewModel {

    @StringProperty
    private String borderWidth;

    @StringProperty
    private String background;

    @StringProperty
    private String borderColor;

    @StringProperty
    private String borderRadius;

    @StringProperty
    private String borderStyle;

    @StringProperty
    private String borderLineLength;

    @StringProperty
    private String borderSpaceLength;

    @StringProperty
    private String opacity;

    @StringProperty
    private String disable;

    private String translate;

    private String translateX;

    private String translateY;

    private String rotate;

    private String rotateX;

    private String rotateY;

    private String scale;

    private String scaleX;

    private String scaleY;

    private String skew;

    private String skewX;

    private String skewY;

    private String transitionProperty;

    private String transitionDuration;

    private String transitionDelay;

    private String transitionTimingFunction;

    public String getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(String borderRadius) {
        this.borderRadius = borderRadius;
    }

    public String getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(String borderStyle) {
        this.borderStyle = borderStyle;
    }

    public String getBorderLineLength() {
        return borderLineLength;
    }

    public void setBorderLineLength(String borderLineLength) {
        this.borderLineLength = borderLineLength;
    }

    public String getBorderSpaceLength() {
        return borderSpaceLength;
    }

    public void setBorderSpaceLength(String borderSpaceLength) {
        this.borderSpaceLength = borderSpaceLength;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public String getDisable() {
        return disable;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getTranslateX() {
        return translateX;
    }

    public void setTranslateX(String translateX) {
        this.translateX = translateX;
    }

    public String getTranslateY() {
        return translateY;
    }

    public void setTranslateY(String translateY) {
        this.translateY = translateY;
    }

    public String getRotate() {
        return rotate;
    }

    public void setRotate(String rotate) {
        this.rotate = rotate;
    }

    public String getRotateX() {
        return rotateX;
    }

    public void setRotateX(String rotateX) {
        this.rotateX = rotateX;
    }

    public String getRotateY() {
        return rotateY;
    }

    public void setRotateY(String rotateY) {
        this.rotateY = rotateY;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getScaleX() {
        return scaleX;
    }

    public void setScaleX(String scaleX) {
        this.scaleX = scaleX;
    }

    public String getScaleY() {
        return scaleY;
    }

    public void setScaleY(String scaleY) {
        this.scaleY = scaleY;
    }

    public String getSkew() {
        return skew;
    }

    public void setSkew(String skew) {
        this.skew = skew;
    }

    public String getSkewX() {
        return skewX;
    }

    public void setSkewX(String skewX) {
        this.skewX = skewX;
    }

    public String getSkewY() {
        return skewY;
    }

    public void setSkewY(String skewY) {
        this.skewY = skewY;
    }

    public String getTransitionProperty() {
        return transitionProperty;
    }

    public void setTransitionProperty(String transitionProperty) {
        this.transitionProperty = transitionProperty;
    }

    public String getTransitionDuration() {
        return transitionDuration;
    }

    public void setTransitionDuration(String transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public String getTransitionDelay() {
        return transitionDelay;
    }

    public void setTransitionDelay(String transitionDelay) {
        this.transitionDelay = transitionDelay;
    }

    public String getTransitionTimingFunction() {
        return transitionTimingFunction;
    }

    public void setTransitionTimingFunction(String transitionTimingFunction) {
        this.transitionTimingFunction = transitionTimingFunction;
    }
}
