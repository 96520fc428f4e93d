/*
 * Dialog asking for the rest of an ID card number after a prefix shown in firstSixTv. The layout
 * is inflated and its listeners are wired once, at construction. show() then sets that layout as
 * content and sizes the window, and both steps must follow super.show(). Confirm hands the typed
 * text to onClickConfirmBtnListener, and setErrorText shows or hides an error line.
 */
package com.cytavel.userbundle.business.view

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.hello.rover.R
import kotlinx.android.synthetic.main.activity_verify_id_card_dialog.view.*

class VerifyIdCardAlertDialog(context: Context) : AlertDialog(context) {

    private lateinit var rootView: View
    var onClickConfirmBtnListener: ((String) -> Unit)? = null

    init {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the root's layout params are ignored and adjustWindow sets
        // the size instead.
        rootView = inflater.inflate(R.layout.activity_verify_id_card_dialog, null)
        initView(rootView)
        setCanceledOnTouchOutside(false)
    }


    private fun initView(rootView: View) {
        rootView.clearTv.setOnClickListener {
            rootView.inputEdit.setText("")
        }
        // The listener receives the raw text with no trimming or length check.
        rootView.confirmTv.setOnClickListener {
            onClickConfirmBtnListener?.invoke(rootView.inputEdit.text.toString())
        }
        rootView.closeIv.setOnClickListener {
            dismiss()
        }
    }

    fun setErrorText(text: String?) {
        // Null, empty or whitespace-only text hides the error line entirely.
        if (text.isNullOrBlank()) {
            rootView.errorTv.visibility = View.GONE
        } else {
            rootView.errorTv.visibility = View.VISIBLE
            rootView.errorTv.text = text
        }
    }

    fun setFirstSixText(text: String?) {
        // Blank text leaves any earlier prefix and its length filter in place.
        if (text.isNullOrBlank()) {
            return
        }
        val firstSixTv = rootView.firstSixTv
        // For example, a six-character prefix leaves an input limit of 18 - 6 = 12 characters.
        firstSixTv.text = text
        // 身份证号共 18 位，输入框只允许输入剩余部分
        rootView.inputEdit.filters = arrayOf(InputFilter.LengthFilter(18 - firstSixTv.length()));
    }


    private fun adjustWindow() {
        window?.also {
            val windowAttr = it.attributes
            windowAttr.dimAmount = 0.5f
            windowAttr.horizontalMargin = 0f
            val display = it.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // Portrait uses the screen width minus a 38dp margin on each side, while landscape
            // uses a fixed 320dp.
            windowAttr.width = if (this.isScreenOrientationPortrait()) {
                size.x - it.context.resources.getDimensionPixelSize(R.dimen.hmui_size_38dp) * 2
            } else {
                it.context.resources.getDimensionPixelSize(R.dimen.hmui_size_320dp)
            }
            it.attributes = windowAttr
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing this flag lets the dialog's input field bring up the soft keyboard.
            it.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // A transparent window background means only the layout's own background is drawn.
            it.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
    }

    private fun isScreenOrientationPortrait(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    override fun show() {
        super.show()
        // Set after super.show(), because AlertDialog installs its own content during the first
        // show and this call replaces it.
        setContentView(rootView)
        adjustWindow()
    }
}
