/*
 * Supplies an optional CustomIndicatorConfig; implementations may return null.
 */
package com.cytavel.ads.widget

/**
 * 轮播指示器自定义配置
 */
interface ICustomIndicatorConfig {
    fun getIndicatorConfig(): CustomIndicatorConfig?
}
