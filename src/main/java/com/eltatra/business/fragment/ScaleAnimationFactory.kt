/*
 * Builds a new AMap ScaleAnimation on each call that grows from zero to full size at a steady rate
 * over 500 ms. Because every caller gets its own instance, one caller's animation is never shared
 * with another.
 */
package com.eltatra.business.fragment

import android.view.animation.LinearInterpolator
import com.amap.api.maps.model.animation.ScaleAnimation

/**
 * 缩放动画工厂类
 * 用于创建地图元素的缩放显示动画效果
 */
internal object ScaleAnimationFactory : () -> ScaleAnimation {
    override fun invoke(): ScaleAnimation {
        // 创建从无到有的缩放动画（从0.0到1.0）
        val scaleAnim = ScaleAnimation(0f, 1f,          // X 轴从0缩放到1
                                       0f, 1f)          // Y 轴从0缩放到1
        
        // 设置线性插值器，使动画匀速播放
        scaleAnim.setInterpolator(LinearInterpolator())
        
        // 设置动画持续时间为500毫秒
        scaleAnim.setDuration(500)
        
        return scaleAnim
    }
}
