/*
 * Holds six title bar colors: back, home, title text, more-menu, close-menu and background. Specs
 * can only be made through Builder, which starts from the light preset (all white) or the dark
 * preset (all 0xff111111) and then overrides single colors. Every color passed to a Builder setter
 * is forced fully opaque, so a spec never holds a translucent color. TitleViewSpecProvider
 * compares background colors against the light spec by exact value, so that opacity matters.
 */
package com.mpaas.mriver.base.view.spec;

import android.graphics.Color;

/**
 * 标题栏样式配置。
 *
 */
public class TitleViewStyleSpec {

    private static final int DEFAULT_LIGHT_BACK_BUTTON_COLOR = Color.WHITE;
    private static final int DEFAULT_LIGHT_HOME_BUTTON_COLOR = Color.WHITE;
    private static final int DEFAULT_LIGHT_TITLE_TEXT_COLOR = Color.WHITE;
    private static final int DEFAULT_LIGHT_MORE_BUTTON_COLOR = Color.WHITE;
    private static final int DEFAULT_LIGHT_CLOSE_BUTTON_COLOR = Color.WHITE;
    private static final int DEFAULT_LIGHT_BG_COLOR = Color.WHITE;

    private static final int DEFAULT_DARK_BACK_BUTTON_COLOR = 0xff111111;
    private static final int DEFAULT_DARK_HOME_BUTTON_COLOR = 0xff111111;
    private static final int DEFAULT_DARK_TITLE_TEXT_COLOR = 0xff111111;
    private static final int DEFAULT_DARK_MORE_BUTTON_COLOR = 0xff111111;
    private static final int DEFAULT_DARK_CLOSE_BUTTON_COLOR = 0xff111111;
    private static final int DEFAULT_DARK_BG_COLOR = 0xff111111;


    public static class Builder {

        /**
         * Setters write straight into this spec. build returns it without copying, so later setter
         * calls change a spec that is already in use.
         */
        private final TitleViewStyleSpec mSpec;

        private Builder(TitleViewStyleSpec spec){
            mSpec = spec;
        }

        /**
         * Each call makes a fresh preset spec, so builders never share or change one another's
         * spec.
         */
        public static Builder createDarkSpecBuilder(){
            return new Builder(TitleViewStyleSpec.createDarkSpec());
        }

        public static Builder createLightSpecBuilder(){
            return new Builder(TitleViewStyleSpec.createLightSpec());
        }

        public Builder setBackButtonColor(int color){
            mSpec.backButtonColor = removeAlpha(color);
            return this;
        }

        public Builder setHomeButtonColor(int color){
            mSpec.homeButtonColor = removeAlpha(color);
            return this;
        }

        public Builder setTitleTextColor(int color){
            mSpec.titleTextColor = removeAlpha(color);
            return this;
        }

        public Builder setMenuMoreButtonColor(int color){
            mSpec.menuMoreButtonColor = removeAlpha(color);
            return this;
        }

        public Builder setMenuCloseButtonColor(int color){
            mSpec.menuCloseButtonColor = removeAlpha(color);
            return this;
        }

        public Builder setBackgroundColor(int color){
            mSpec.backgroundColor = removeAlpha(color);
            return this;
        }

        public TitleViewStyleSpec build(){
            return mSpec;
        }

        /**
         * ORing in 0xff000000 sets the alpha byte to 0xff and keeps RGB: 0x80123456 becomes
         * 0xff123456, and 0x123456 becomes 0xff123456.
         */
        private int removeAlpha(int color){
            return color | 0xff000000;
        }
    }

    private static TitleViewStyleSpec createDarkSpec(){
        TitleViewStyleSpec spec = new TitleViewStyleSpec();
        spec.backButtonColor = DEFAULT_DARK_BACK_BUTTON_COLOR;
        spec.homeButtonColor = DEFAULT_DARK_HOME_BUTTON_COLOR;
        spec.titleTextColor = DEFAULT_DARK_TITLE_TEXT_COLOR;
        spec.menuMoreButtonColor = DEFAULT_DARK_MORE_BUTTON_COLOR;
        spec.menuCloseButtonColor = DEFAULT_DARK_CLOSE_BUTTON_COLOR;
        spec.backgroundColor = DEFAULT_DARK_BG_COLOR;
        return spec;
    }

    private static TitleViewStyleSpec createLightSpec(){
        TitleViewStyleSpec spec = new TitleViewStyleSpec();
        spec.backgroundColor = DEFAULT_LIGHT_BG_COLOR;
        spec.backButtonColor = DEFAULT_LIGHT_BACK_BUTTON_COLOR;
        spec.homeButtonColor = DEFAULT_LIGHT_HOME_BUTTON_COLOR;
        spec.titleTextColor = DEFAULT_LIGHT_TITLE_TEXT_COLOR;
        spec.menuMoreButtonColor = DEFAULT_LIGHT_MORE_BUTTON_COLOR;
        spec.menuCloseButtonColor = DEFAULT_LIGHT_CLOSE_BUTTON_COLOR;
        return spec;
    }

    private int backButtonColor;
    private int homeButtonColor;
    private int titleTextColor;
    private int menuMoreButtonColor;
    private int menuCloseButtonColor;
    private int backgroundColor;

    /**
     * Being private, the constructor leaves the two presets as the only way to get an instance, so
     * every spec starts with all six colors set.
     */
    private TitleViewStyleSpec(){
        // prohibit constructor
    }

    public int getBackButtonColor() {
        return backButtonColor;
    }

    public int getHomeButtonColor() {
        return homeButtonColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getMenuMoreButtonColor() {
        return menuMoreButtonColor;
    }

    public int getMenuCloseButtonColor() {
        return menuCloseButtonColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
