package com.cytavel.ui.spotlight

/**
 * 聚光灯不能显示的原因
 */
enum class SpotLightError {
    /** 没有配置，或目标 View / 容器为空 */
    Invalid,

    /** 目标 View 不可见 */
    TargetViewIsNotShown,

    /** 目标位置超出屏幕或可见区域 */
    LocationOutOfBoundary,

    /** 聚光圈、箭头和说明内容放不下 */
    ContentNotEnough,

    /** 说明动画加载失败 */
    LottieLoadFailed
}
