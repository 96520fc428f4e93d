// Stand-in for me.jessyan.autosize.AutoSizeConfig of AndroidAutoSize (not on Maven Central): the design
// size that screens are adapted to, as the app sets it. The library's own start (a ContentProvider that
// rewrites each activity's density) is not part of this stand-in: screens keep the device density.
package me.jessyan.autosize;

import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private int designWidthInDp = 360;
    private int designHeightInDp = 640;
    private boolean useDeviceSize = true;
    private boolean baseOnWidth = true;
    private final UnitsManager unitsManager = new UnitsManager();

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public int getDesignWidthInDp() {
        return designWidthInDp;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        this.designWidthInDp = designWidthInDp;
        return this;
    }

    public int getDesignHeightInDp() {
        return designHeightInDp;
    }

    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        this.designHeightInDp = designHeightInDp;
        return this;
    }

    public boolean isUseDeviceSize() {
        return useDeviceSize;
    }

    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        this.useDeviceSize = useDeviceSize;
        return this;
    }

    public boolean isBaseOnWidth() {
        return baseOnWidth;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }
}
