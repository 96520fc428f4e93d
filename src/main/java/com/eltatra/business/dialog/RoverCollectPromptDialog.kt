/*
 * Shows a prompt over the whole screen on a transparent background, using a layout the caller
 * supplies. showPrompt sets the content and stretches the window, replaces the prompt text when
 * text is given, and then either makes the item row dismiss and run the callback, or hides that
 * row's check icon and text. Tapping the outer layout dismisses the dialog. dismissDelayed
 * schedules a dismiss two seconds later on the window's decor view.
 */
package com.eltatra.business.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2

/**
 *  创建弹窗 弹出提示
 */
class RoverCollectPromptDialog constructor(context: Context) : Dialog(context, R.style.TransparentDialog) {

    @SuppressLint("SetTextI18n")
    fun showPrompt(layout: Int, mapId: String, promptText: String? = null, function: (() -> Unit)?) {
        // The content must be set first, so the decor view holds the layout before the id lookups
        // below.
        setContentView(layout)
        val window = window

        if (window != null) {
            val params = window.attributes
            params.gravity = Gravity.START or Gravity.TOP
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT

            window.attributes = params
            window.setBackgroundDrawableResource(android.R.color.transparent)

            window.decorView.findViewById<View>(R.id.rover_collect_success_layout)?.setOnClickListener {
                dismiss()
            }
            if (StringUtils2.hasText(promptText)) {
                //设置文案
                window.decorView.findViewById<TextView>(R.id.collect_sucess_prompt_text).let {
                    it.text = promptText
                }
            }

            if (function != null) {
                window.decorView.findViewById<View>(R.id.rover_collect_success_item_layout)?.setOnClickListener {
                    dismiss()
                    // Dismiss is called before the callback, so the callback runs after the dialog
                    // has begun closing.
                    function.invoke()
                }
            } else {
                val checkIcon = window.decorView.findViewById<ImageView>(R.id.rover_collect_success_item_right_icon)
                val checkText = window.decorView.findViewById<TextView>(R.id.rover_collect_success_item_check_text)
                ViewUtil.hide(checkIcon)
                ViewUtil.hide(checkText)
            }
        }

        show()
    }

    fun dismissDelayed() {
        // 2 × 1000 ms gives a delay of 2000 ms.
        val delayTime = 2 * DateUtils.SECOND_IN_MILLIS
        // With no window nothing is posted, and the dialog stays open.
        window?.decorView?.postDelayed({
            dismiss()
        }, delayTime)
    }
}
