/*
 * Holds the title bar's icon glyphs, each as a typeface paired with a string for the back, home,
 * more-menu and close-menu buttons. Builder fills one instance that getters then read. An icon
 * that was never set stays null, so callers must check each getter.
 */
package com.mpaas.mriver.base.view.spec;

import android.graphics.Typeface;

import java.util.Map;

/**
 * 标题栏图标资源配置。
 *
 */
public class TitleViewIconSpec {

    public static class Builder {

        /**
         * build returns this same object, so setter calls made after build still change the spec
         * that was already returned.
         */
        private final TitleViewIconSpec mSpec = new TitleViewIconSpec();

        public Builder setBackButton(Typeface tf, String unicode){
            mSpec.backButton = new IconSpecEntry(tf, unicode);
            return this;
        }

        public Builder setHomeButton(Typeface tf, String unicode){
            mSpec.homeButton = new IconSpecEntry(tf, unicode);
            return this;
        }

        public Builder setMenuMoreButton(Typeface tf, String unicode){
            mSpec.menuMoreButton = new IconSpecEntry(tf, unicode);
            return this;
        }

        public Builder setMenuCloseButton(Typeface tf, String unicode){
            mSpec.menuCloseButton = new IconSpecEntry(tf, unicode);
            return this;
        }

        public TitleViewIconSpec build(){
            return mSpec;
        }
    }

    private IconSpecEntry backButton;

    private IconSpecEntry homeButton;

    private IconSpecEntry menuMoreButton;

    private IconSpecEntry menuCloseButton;

    public IconSpecEntry getBackButton() {
        return backButton;
    }

    public IconSpecEntry getHomeButton() {
        return homeButton;
    }

    public IconSpecEntry getMenuMoreButton() {
        return menuMoreButton;
    }

    public IconSpecEntry getMenuCloseButton() {
        return menuCloseButton;
    }

    public static class IconSpecEntry implements Map.Entry<Typeface, String> {

        private final Typeface tf;

        private final String unicode;

        /**
         * Both parts are required; a null typeface or string throws before the entry can be used.
         */
        public  IconSpecEntry(Typeface tf, String unicode){
            this.tf = tf;
            this.unicode = unicode;
            if(this.tf==null || this.unicode == null){
                throw new IllegalArgumentException("IconSpecEntry doesn't accept null args.");
            }
        }

        @Override
        public Typeface getKey() {
            return tf;
        }

        @Override
        public String getValue() {
            return unicode;
        }

        /**
         * The argument is ignored and the entry keeps its value, so the pair cannot change after
         * construction.
         */
        @Override
        public String setValue(String value) {
            return null;
        }
    }
}
