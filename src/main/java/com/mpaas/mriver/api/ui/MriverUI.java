package com.mpaas.mriver.api.ui;

import com.mpaas.mriver.base.view.TitleViewSpecProvider;
import com.mpaas.mriver.base.view.spec.TitleViewIconSpec;
import com.mpaas.mriver.base.view.spec.TitleViewStyleSpec;

/**
 * Static setters that pass title-bar specs and the style calculator through to the shared
 * TitleViewSpecProvider.
 */
public final class MriverUI {

    private MriverUI() {

    }

    /**
     * 更新标题栏 Spec
     * @param iconSpec 配置参数
     */
    public static void setTitleViewIconSpec(TitleViewIconSpec iconSpec) {
        TitleViewSpecProvider.getInstance().setIconSpec(iconSpec);
    }

    /**
     * 更新浅色标题栏 Spec
     * @param lightSpec 配置参数
     */
    public static void setLightStyleSpec(TitleViewStyleSpec lightSpec) {
        TitleViewSpecProvider.getInstance().setLightStyleSpec(lightSpec);
    }

    /**
     * 更新深色标题栏 Spec
     * @param darkSpec 配置参数
     */
    public static void setDarkStyleSpec(TitleViewStyleSpec darkSpec) {
        TitleViewSpecProvider.getInstance().setDarkStyleSpec(darkSpec);
    }

    /**
     * 设置标题栏 Style Calculator 实现
     * @param calculator 结合宿主业务实现，设置浅色/深色
     */
    public static void setStyleCalculator(TitleViewSpecProvider.TitleViewStyleCalculator calculator) {
        // The calculator lets the host decide between the light and dark title-bar styles.
        TitleViewSpecProvider.getInstance().setStyleCalculator(calculator);
    }
}
