/*
 * Collects the scene names, listeners, preloader and reload flag for a click setup through a
 * chained Builder. Each Builder setter stores one value and returns the same Builder, so calls can
 * be chained and the last write to a field wins. build() passes the Builder to the private
 * constructor, which reads each field once. Later changes to the Builder do not reach a
 * ClickConfig that is already built. Any listener or preloader never set stays null, and reload
 * stays false.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.click.AdapterListener
import com.cytavel.magiccube.v2.click.Callback2
import com.cytavel.magiccube.v2.click.CubeClickListener
import com.cytavel.magiccube.v2.click.CubeReportListener
import com.cytavel.magiccube.v2.click.DataListener
import com.cytavel.magiccube.v2.click.HandlerRegistry
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.preload.PreloadMeta

@Suppress("unused", "MemberVisibilityCanBePrivate")
class ClickConfig private constructor(builder: Builder) {
    val scene: String = builder.scene
    val subScene: String = builder.subScene
    val clickListener = builder.clickListener
    val itemClickListener = builder.itemClickListener
    val longClickListener = builder.longClickListener
    val exposureListener = builder.exposureListener
    val dataListener = builder.dataListener
    val loadListener = builder.loadListener
    /**
     * Only field declared var, so the intercept handler can be replaced or cleared after build()
     * while every other field stays fixed.
     */
    var interceptListener :HandlerRegistry? = builder.interceptListener
    val preloader = builder.preloader
    val reload = builder.reload


    class Builder {
        var scene: String = ""
        var subScene: String = ""
        var clickListener: CubeClickListener? = null
        var itemClickListener: DataListener? = null
        var longClickListener: CubeReportListener? = null
        var exposureListener: AdapterListener? = null
        var dataListener: NativeCallListener? = null
        var loadListener: Callback2? = null
        var interceptListener :HandlerRegistry? = null
        var preloader: PreloadMeta? = null
        var reload = false

        fun withScene(scene: String) = apply {
            this.scene = scene
        }

        fun withSubScene(subScene: String) = apply {
            this.subScene = subScene
        }

        fun withClickListener(listener: CubeClickListener) = apply {
            this.clickListener = listener
        }

        fun withItemClickListener(listener: DataListener) = apply {
            this.itemClickListener = listener
        }

        fun withLongClickListener(listener: CubeReportListener) = apply {
            this.longClickListener = listener
        }

        fun withExposureListener(listener: AdapterListener) = apply {
            this.exposureListener = listener
        }

        fun withDataListener(listener: NativeCallListener) = apply {
            this.dataListener = listener
        }

        fun withInterceptListener(listener: HandlerRegistry) = apply {
            this.interceptListener = listener
        }

        /**
         * Takes a nullable value, unlike the listener setters, so a preloader set earlier can be
         * cleared by passing null.
         */
        fun withPreloader(preloader: PreloadMeta?) = apply {
            this.preloader = preloader
        }

        /**
         * Writes the same reload field as bindReload2, so whichever of the two is called last
         * decides the value.
         */
        @Deprecated("已经过时，建议不要使用", ReplaceWith("bindReload(reload: Boolean)"))
        fun withReload(reload: Boolean) = apply {
            this.reload = reload
        }

        fun bindReload2(reload: Boolean) = apply {
            this.reload = reload
        }

        /**
         * Each call makes a new ClickConfig from the Builder's current fields, and the listener
         * objects are shared by reference between configs built from one Builder.
         */
        fun build(): ClickConfig {
            return ClickConfig(this)
        }
    }
}
