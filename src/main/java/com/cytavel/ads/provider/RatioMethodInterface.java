package com.cytavel.ads.provider;

/**
 * A view whose size follows a dimension ratio such as "16:9", applied to one side ("W" or "H").
 */
public interface RatioMethodInterface {
    void setDimensionRatio(String dimensionRatio);

    void setDimensionRatioSide(String ratioSide);

    void setDimensionRatioValue(String ratioValue);
}
