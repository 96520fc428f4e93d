package com.cytavel.ui.spotlight;

/**
 * 聚光灯配置：说明资源（图片或 Lottie 动画）的地址和类型、说明区域的尺寸比例、聚光圈的放大比例和偏移。
 */
public class SpotLightViewConfig {

    public enum ResourceStyle {
        ImageResource,
        LottieResource
    }

    /** 说明区域的宽高比 */
    private Float widthHeightRatio = 1.675f;
    /** 说明区域宽度占屏幕宽度的比例 */
    private Float widthRatioBaseScreen = 0.89f;
    /** 聚光圈直径相对目标对角线的比例 */
    private Float radiusRatio = 1.2f;
    /** 聚光圈的偏移 {x, y}，像素 */
    private int[] offset;
    private ResourceStyle resourceStyle = ResourceStyle.ImageResource;
    private String resourceUrl;

    public Float getWidthHeightRatio() {
        return widthHeightRatio;
    }

    public Float getWidthRatioBaseScreen() {
        return widthRatioBaseScreen;
    }

    public Float getRadiusRatio() {
        return radiusRatio;
    }

    public int[] getOffset() {
        return offset;
    }

    public void setOffsets(int[] offset) {
        this.offset = offset;
    }

    public ResourceStyle getResourceStyle() {
        return resourceStyle;
    }

    public void setResourceStyle(ResourceStyle resourceStyle) {
        this.resourceStyle = resourceStyle;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourcePath(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
