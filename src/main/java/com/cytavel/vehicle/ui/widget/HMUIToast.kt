/*
 * Shows short or long toasts with an optional success, warning or failure icon. Each companion
 * entry point fills a Builder with the application context and calls show() at once. show() skips
 * a toast that has no icon and empty text. It also drops a repeat of the same text and icon within
 * two seconds and cancels the previous toast. The last toast, text, icon and show time are kept in
 * the companion, so this state is shared by every call in the process. When the app is in the
 * background on API levels above Q, a plain text toast is used. Otherwise a centred custom layout
 * is inflated.
 */
package com.cytavel.vehicle.ui.widget

import android.annotation.SuppressLint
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

@Deprecated(message = "不在更新，请使用com.cytavel.ui.widget.HMUIToast", replaceWith = ReplaceWith("com.cytavel.ui.widget.HMUIToast"))
class HMUIToast private constructor(builder: Builder) {
    companion object {
        /**
         * The previous toast is held weakly and is only used to cancel it before the next one is
         * shown.
         */
        private var lastToast: WeakReference<Toast>? = null
        /**
         * lastText, lastIcon and lastShowTime together form the key for dropping duplicates.
         */
        private var lastText: String? = ""
        private var lastIcon: Int = -1
        private var lastShowTime: Long = -1

        @JvmStatic
        fun toast(context: Context, text: String?) {
            build(context.applicationContext) {
                it.text = text
                it.duration = Toast.LENGTH_SHORT
            }.show()
        }

        @JvmStatic
        fun toastSuccess(
            context: Context,
            text: String? = ""
        ) {
            build(context.applicationContext) {
                it.text = text
                it.icon = R.drawable.hmui_pop_icon_success
                it.duration = Toast.LENGTH_SHORT
            }.show()
        }

        @JvmStatic
        fun toastWarning(
            context: Context,
            text: String? = ""
        ) {
            build(context.applicationContext) {
                it.text = text
                it.icon = R.drawable.hmui_pop_icon_alert
                it.duration = Toast.LENGTH_SHORT
            }.show()
        }

        @JvmStatic
        fun toastFail(
            context: Context,
            text: String? = ""
        ) {
            build(context.applicationContext) {
                it.text = text
                it.icon = R.drawable.hmui_pop_icon_failed
                it.duration = Toast.LENGTH_SHORT
            }.show()
        }

        @JvmStatic
        fun toastLong(context: Context, text: String?) {
            build(context.applicationContext) {
                it.text = text
                it.duration = Toast.LENGTH_LONG
            }.show()
        }

        /**
         * Inline builder helper. The block changes a fresh Builder whose defaults are empty text,
         * no icon (-1) and a short duration.
         */
        private inline fun build(
            context: Context,
            block: (
                builder: Builder
            ) -> Unit
        ): HMUIToast {
            val builder = Builder(context)
            block(builder)
            return builder.build()
        }
    }

    private var text: String? = null
    private var icon: Int
    private var duration: Int
    private var context: Context

    init {
        text = builder.text
        icon = builder.icon
        duration = builder.duration
        context = builder.context
    }

    @SuppressLint("WrongConstant")
    private fun show() {
        // A toast with an icon but empty text is still shown; only a toast with neither is
        // skipped.
        if (icon < 0 && text.isNullOrEmpty()) {
            return
        }
        // Example: the same text and icon shown at t=0 and again at t=1500 ms is dropped the
        // second time; at t=2500 ms it is shown.
        if (lastText == text && lastIcon == icon && System.currentTimeMillis() - lastShowTime < 2000) {
            return
        }
        lastToast?.get()?.cancel()

        // On API levels above Q this branch uses a plain text toast with no custom view or icon,
        // unless the app is in the foreground.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !AppUtils.isAppForeground()) {
            val toast = Toast((context))
            try {
                toast.duration = duration
                toast.setText(text?.takeIf { it.isNotBlank() } ?: "")
                // The duplicate key is stored before the toast is shown, so a throw in applyTo or
                // show still counts as a shown toast for the next two seconds.
                lastIcon = icon
                lastText = text
                lastShowTime = System.currentTimeMillis()
                ToastCompat.applyTo(toast)
                toast.show()
            } catch (ignored: Throwable) {
            }
            lastToast = WeakReference(toast)
            return
        }

        val toast = Toast((context))
        try {
            toast.duration = duration
            val tipText = text?.takeIf { it.isNotBlank() } ?: ""
            toast.setGravity(Gravity.CENTER, 0, 0)
            // With no icon, the text-only layout is used, and its root is cast straight to a
            // TextView. With an icon, the image layout supplies the tv_tip and iv_icon children.
            toast.view = if (icon < 0) {
                LayoutInflater.from(context).inflate(R.layout.hmui_text_toast, null).apply {
                    (this as TextView).text = tipText
                }
            } else {
                LayoutInflater.from(context).inflate(R.layout.hmui_image_toast_new, null).apply {
                    findViewById<TextView>(R.id.tv_tip).apply {
                        text = tipText
                        // The label is hidden when the text is null or empty, which leaves only
                        // the icon.
                        visibility = if (this@HMUIToast.text.isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                    findViewById<ImageView>(R.id.iv_icon).apply {
                        setImageResource(icon)
                    }
                }
            }
            lastIcon = icon
            lastText = text
            lastShowTime = System.currentTimeMillis()
            ToastCompat.applyTo(toast)
            toast.show()
        } catch (ignored: Throwable) {
        }
        lastToast = WeakReference(toast)
    }

    /**
     * This mutable holder carries the options from the companion's block into the private
     * constructor.
     */
    private class Builder(context: Context) {
        var text: String? = ""
        var icon: Int = -1
        var duration: Int = Toast.LENGTH_SHORT
        var context: Context = context

        fun build(): HMUIToast {
            return HMUIToast(this)
        }
    }

}
