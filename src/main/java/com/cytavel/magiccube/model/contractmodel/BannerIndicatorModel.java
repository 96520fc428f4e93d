package com.cytavel.magiccube.model.contractmodel;

import com.cytavel.magiccube.model.property.StringProperty;

/**
 * Dots of a banner (BannerIndicatorParser): the banner they follow and their look.
 */
public class BannerIndicatorModel extends BaseViewModel {

    @StringProperty
    private String bannerNodeId;

    @StringProperty
    private String selectedColor;

    @StringProperty
    private String normalColor;

    @StringProperty
    private String selectedWidth;

    @StringProperty
    private String normalWidth;

    @StringProperty
    private String indicatorSpace;

    @StringProperty
    private String indicatorRadius;

    public String getBannerNodeId() {
        return bannerNodeId;
    }

    public void setBannerNodeId(String bannerNodeId) {
        this.bannerNodeId = bannerNodeId;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public String getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
    }

    public String getSelectedWidth() {
        return selectedWidth;
    }

    public void setSelectedWidth(String selectedWidth) {
        this.selectedWidth = selectedWidth;
    }

    public String getNormalWidth() {
        return normalWidth;
    }

    public void setNormalWidth(String normalWidth) {
        this.normalWidth = normalWidth;
    }

    public String getIndicatorSpace() {
        return indicatorSpace;
    }

    public void setIndicatorSpace(String indicatorSpace) {
        this.indicatorSpace = indicatorSpace;
    }

    public String getIndicatorRadius() {
        return indicatorRadius;
    }

    public void setIndicatorRadius(String indicatorRadius) {
        this.indicatorRadius = indicatorRadius;
    }
}
