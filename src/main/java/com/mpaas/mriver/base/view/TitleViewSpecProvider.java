/*
 * Keeps one shared, lazily created set of title bar settings: a light and a dark style spec, an
 * optional icon spec, and a calculator that decides whether a background color counts as light.
 * Callers swap parts in through the setters and read them through the getters, and every caller of
 * getInstance sees the same fields.
 */
package com.mpaas.mriver.base.view;

import com.mpaas.mriver.base.view.spec.TitleViewIconSpec;
import com.mpaas.mriver.base.view.spec.TitleViewStyleSpec;

public final class TitleViewSpecProvider {
    private static volatile TitleViewSpecProvider instance;

    private TitleViewStyleSpec mLightThemeSpec = TitleViewStyleSpec.Builder.createLightSpecBuilder().build();
    private TitleViewStyleSpec mDarkThemeSpec = TitleViewStyleSpec.Builder.createDarkSpecBuilder().build();
    private TitleViewIconSpec mIconSpec;
    /**
     * The default calculator reads mLightThemeSpec on each call, so it follows a later
     * setLightStyleSpec. It needs an exact int match: 0x80FFFFFF against the default 0xFFFFFFFF
     * gives false.
     */
    private TitleViewStyleCalculator mStyleCalculator = new TitleViewStyleCalculator() {
        @Override
        public boolean isLightStyle(int backgroundColor) {
            return backgroundColor == mLightThemeSpec.getBackgroundColor();
        }
    };

    private TitleViewSpecProvider() {
    }

    public static TitleViewSpecProvider getInstance() {
        // Because the field is volatile, the unlocked check can skip the lock once the instance
        // exists, and the second check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (TitleViewSpecProvider.class) {
                if (instance == null) {
                    instance = new TitleViewSpecProvider();
                }
            }
        }
        return instance;
    }

    /**
     * This setter and the dark-spec and calculator setters ignore null, so those getters never
     * return null. setIconSpec accepts null, and getIconSpec stays null until an icon spec is set.
     */
    public final void setLightStyleSpec(TitleViewStyleSpec spec) {
        if (spec != null)
            mLightThemeSpec = spec;
    }

    public final void setDarkStyleSpec(TitleViewStyleSpec spec) {
        if (spec != null)
            mDarkThemeSpec = spec;
    }

    public final void setStyleCalculator(TitleViewStyleCalculator calculator) {
        if (calculator != null)
            mStyleCalculator = calculator;
    }

    public final void setIconSpec(TitleViewIconSpec iconSpec) {
        mIconSpec = iconSpec;
    }

    public final TitleViewStyleSpec getLightSpec() {
        return mLightThemeSpec;
    }

    public final TitleViewStyleSpec getDarkSpec() {
        return mDarkThemeSpec;
    }

    public final TitleViewIconSpec getIconSpec() {
        return mIconSpec;
    }

    public final TitleViewStyleCalculator getStyleCalculator(){
        return mStyleCalculator;
    }

    public interface TitleViewStyleCalculator {
        boolean isLightStyle(int backgroundColor);
    }
}
