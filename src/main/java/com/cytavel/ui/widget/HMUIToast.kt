/*
 * Shows toasts, either plain text or an icon with optional text, through static entry points that
 * each fill a private Builder with the application context, text, icon and duration, then build
 * and call show. Companion state keeps the last text, icon, show time and a weak reference to the
 * last toast. show uses it to drop a quick repeat and cancel the previous toast before a new one.
 * Foreground toasts get a centered custom view.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.AppUtils
import com.hello.rover.R
import com.cytavel.ui.util.ToastCompat
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

class HMUIToast private constructor(builder: Builder) {
    private var text: String? = builder.text
    private var icon = builder.icon
    private var duration = builder.duration
    private var context = builder.context

    private fun show() {
        // With no icon (icon below 0) and no text there is nothing to display, so the call does
        // nothing.
        if (icon < 0 && text.isNullOrEmpty()) {
            return
        }
        // The same text and icon within 2000 ms of the last shown toast is dropped; for example
        // toastSuccess with "Saved" at 0 ms and again at 1500 ms shows once, while toast with
        // "Saved" at 1500 ms still shows because its icon is -1, not the success icon.
        if (lastText == text && lastIcon == icon && System.currentTimeMillis() - lastShowTime < 2000) {
            return;
        }
        // The weak reference does not keep the previous toast alive; if it still exists it is
        // cancelled so the new toast replaces it.
        lastToast?.get()?.cancel()
        // Above Android Q, while the app is not in the foreground, a plain text toast is used with no
        // icon or custom view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !AppUtils.isAppForeground()) {
            val toast = Toast(context)
            // runCatching swallows any exception while building or showing; the last-shown fields
            // change only if no exception comes before them, but lastToast is replaced either way.
            kotlin.runCatching {
                toast.setDuration(duration)
                toast.setText(if (text.isNullOrBlank()) "" else text)
                lastIcon = icon
                lastText = text
                lastShowTime = System.currentTimeMillis()
                ToastCompat.applyTo(toast)
                toast.show();
            }
            lastToast = WeakReference(toast)
            return
        }
        val toast = Toast(context)
        kotlin.runCatching {
            toast.setDuration(duration)
            val content = if (text.isNullOrBlank()) "" else text
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = if (icon < 0) {
                (LayoutInflater.from(context).inflate(R.layout.hmui_text_toast, null) as TextView).apply {
                    text = content
                }
            } else {
                LayoutInflater.from(context).inflate(R.layout.hmui_image_toast_new, null).apply {
                    findViewById<TextView>(R.id.tv_tip).apply {
                        text = content
                        // Checks the outer text field rather than the TextView, so an icon toast
                        // with empty text shows the icon alone.
                        visibility = if (this@HMUIToast.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                    findViewById<ImageView>(R.id.iv_icon).setImageResource(icon)
                }
            }
            lastIcon = icon
            lastText = text
            lastShowTime = System.currentTimeMillis()
            ToastCompat.applyTo(toast);
            toast.show();
        }
        lastToast = WeakReference(toast)
    }


    private class Builder internal constructor(context: Context) {
        var context = context
        var text: String? = ""
        /**
         * -1 means no icon; the success, warning and fail entry points set a drawable, which
         * switches show to the image layout.
         */
        var icon = -1
        var duration = 0
        fun build(): HMUIToast {
            return HMUIToast(this)
        }
    }

    companion object {
        private var lastToast: WeakReference<Toast>? = null
        private var lastText: String? = ""
        private var lastIcon = -1
        private var lastShowTime: Long = -1

        private fun build(context: Context, block: (Builder) -> Unit): HMUIToast {
            val builder = Builder(context)
            block.invoke(builder)
            return builder.build()
        }

        /**
         * 提示手机文本toast
         *
         * @param context 上下文
         * @param text    文本
         */
        @JvmStatic
        fun toast(context: Context, text: String?) {
            // The application context is passed so the builder and toast keep no reference to an
            // Activity supplied by the caller.
            build(context.applicationContext) {
                it.text = text
                it.duration = Toast.LENGTH_SHORT
            }.show()
        }

        /**
         * SUCCESS toast
         *
         * @param context 上下文
         */
        @JvmStatic
        fun toastSuccess(context: Context, text: String? = "") {
            build(context.applicationContext) {
                it.text = text
                it.icon = R.drawable.hmui_pop_icon_success
                it.duration = Toast.LENGTH_SHORT
            }.show()
        }

        /**
         * Warning toast
         *
         * @param context 上下文
         */
        @JvmStatic
        fun toastWarning(context: Context, text: String? = "") {
            build(context.applicationContext) {
                it.text = text
                it.icon = R.drawable.hmui_pop_icon_alert
                it.duration = Toast.LENGTH_SHORT
            }.show()
        }

        /**
         * Failed toast
         *
         * @param context 上下文
         */
        @JvmStatic
        fun toastFail(context: Context, text: String? = "") {
            build(context.applicationContext) {
                it.text = text
                it.icon = R.drawable.hmui_pop_icon_failed
                it.duration = Toast.LENGTH_SHORT
            }.show()
        }

        /**
         * long toast
         *
         * @param context 上下文
         */
        @JvmStatic
        fun toastLong(context: Context, text: String?) {
            build(context.applicationContext) {
                it.text = text
                it.duration = Toast.LENGTH_LONG
            }.show()
        }
    }
}
