/*
 * Holds the options for showing an insert dialog: dim level, gravity, dismissal rules, listener
 * delegates and extras. They are set through a fluent Builder whose defaults apply when a setter
 * is never called. build copies each Builder field once into mutable properties, so reassigning a
 * Builder field afterwards does not reach an already built LoaderParams.
 */
package com.cytavel.magiccube.loader

import android.view.Gravity
import com.cytavel.magiccube.v2.click.AdapterListener
import com.cytavel.magiccube.v2.click.CubeClickListener
import com.cytavel.magiccube.v2.click.CubeReportListener
import com.cytavel.magiccube.v2.click.NativeCallListener

class LoaderParams private constructor(builder: Builder) {
    var key: String? = builder.key
    var dimAmount: Float = builder.dimAmount //背景的色值
    var gravity: Int = builder.gravity //内容区的位置
    var cancelOnTouchOutside: Boolean = builder.cancelOnTouchOutside //是否点击外部消失
    var clickListener: CubeClickListener? = builder.clickListener //点击事件代理
    var reportListener: CubeReportListener? = builder.reportListener //上报事件代理
    var adapterListener: AdapterListener? = builder.adapterListener //Adapter变化
    var nativeListener: NativeCallListener? = builder.nativeListener //Native事件代理
    /**
     * Passed to the dialog's setCancelable; when false, the back key does not close it.
     */
    var cancelable: Boolean = builder.cancelable
    var extras: HashMap<String, Any>? = builder.extras

    // 1. 把成员变量的初始化定义到一个内部类
    class Builder {
        var extras: HashMap<String, Any>? = null
        var key: String? = null
        /**
         * This is the default when withDimAmount is never called; assigning the field directly
         * bypasses the clamp.
         */
        var dimAmount: Float = 0.5f
        /**
         * By default the content sits at the bottom, centred horizontally.
         */
        var gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        var cancelOnTouchOutside = true
        var cancelable = true
        var clickListener: CubeClickListener? = null
        var reportListener: CubeReportListener? = null
        var adapterListener: AdapterListener? = null
        var nativeListener: NativeCallListener? = null

        fun withExtras(extras: HashMap<String, Any>?) = apply { this.extras = extras }

        fun withKey(key: String?) = apply { this.key = key }

        /**
         * Clamps into 0..1; for example -0.2 becomes 0, 1.5 becomes 1 and 0.3 stays 0.3.
         */
        fun withDimAmount(dimAmount: Float): Builder = apply {
            var amount = dimAmount
            if (amount <= 0) {
                amount = 0f
            } else if (amount >= 1) {
                amount = 1f
            }
            this.dimAmount = amount
        }

        fun withGravity(gravity: Int) = apply { this.gravity = gravity }

        fun withCancelOnTouchOutside(cancelOnTouchOutside: Boolean) =
            apply { this.cancelOnTouchOutside = cancelOnTouchOutside }

        fun withClickListener(listener: CubeClickListener) =
            apply { this.clickListener = listener }

        fun withReportListener(listener: CubeReportListener) =
            apply { this.reportListener = listener }

        fun withAdapterListener(listener: AdapterListener) =
            apply { this.adapterListener = listener }

        fun withNativeListener(listener: NativeCallListener) =
            apply { this.nativeListener = listener }

        fun withCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun build(): LoaderParams {
            return LoaderParams(this)
        }
    }
}
