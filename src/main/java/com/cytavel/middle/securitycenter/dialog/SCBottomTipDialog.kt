/*
 * Bottom-sheet dialog with a title, a subtitle and up to two buttons. Builder collects the texts,
 * sizes, colour and button callbacks, and build copies them into fields of a new dialog.
 * onViewCreated then writes them into the layout that the base class has inflated. A button whose
 * text is null or empty is hidden, and a button with no action dismisses the dialog when tapped.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible

class SCBottomTipDialog : SCBaseDialog() {

    private var title: String? = null
    private var titleSize: Int? = null
    private var subtitle: String? = null
    private var subtitleSize: Int? = null
    private var subtitleColor: Int? = null
    private var leftText: String? = null
    private var leftAction: ((dialog: SCBottomTipDialog) -> Unit)? = null
    private var rightText: String? = null
    private var rightAction: ((dialog: SCBottomTipDialog) -> Unit)? = null

    /**
     * Title and subtitle fields are set directly, while each button's text and action are set
     * together through setLeftButton or setRightButton.
     */
    class Builder {

        var title: String? = null

        var titleSize: Int? = null

        var subtitle: String? = null

        var subtitleSize: Int? = null

        var subtitleColor: Int? = null

        private var leftText: String? = null
        private var leftAction: ((dialog: SCBottomTipDialog) -> Unit)? = null
        private var rightText: String? = null
        private var rightAction: ((dialog: SCBottomTipDialog) -> Unit)? = null

        fun setLeftButton(btnText: String?, action: ((dialog: SCBottomTipDialog) -> Unit)? = null) {
            leftText = btnText
            leftAction = action
        }

        fun setRightButton(btnText: String?, action: ((dialog: SCBottomTipDialog) -> Unit)? = null) {
            rightText = btnText
            rightAction = action
        }

        fun build(): SCBottomTipDialog {
            val dialog = SCBottomTipDialog()
            dialog.title = title
            dialog.titleSize = titleSize
            dialog.subtitle = subtitle
            dialog.subtitleSize = subtitleSize
            dialog.subtitleColor = subtitleColor
            dialog.leftText = leftText
            dialog.leftAction = leftAction
            dialog.rightText = rightText
            dialog.rightAction = rightAction
            return dialog
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null title or subtitle shows as empty text, since TextView treats null as empty.
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        titleSize?.let {
            // Sizes go to setTextSize(float), so they are read as sp; for example, 16 gives 16sp.
            requireView().findViewById<TextView>(R.id.tvTitle).textSize = it.toFloat()
        }
        requireView().findViewById<TextView>(R.id.tvSubtitle).text = subtitle
        subtitleSize?.let {
            requireView().findViewById<TextView>(R.id.tvSubtitle).textSize = it.toFloat()
        }
        subtitleColor?.let {
            // subtitleColor is used as a packed ARGB colour, not as a resource id.
            requireView().findViewById<TextView>(R.id.tvSubtitle).setTextColor(it)
        }
        requireView().findViewById<TextView>(R.id.tvLeftButton).apply {
            bindButton(leftText, leftAction)
        }
        requireView().findViewById<TextView>(R.id.tvRightButton).apply {
            bindButton(rightText, rightAction)
        }
    }

    /**
     * ("OK", null) shows "OK" and dismisses on tap. ("OK", action) calls action with this dialog
     * and leaves dismissing to the action. A null or empty text hides the button whatever the
     * action is.
     */
    private fun TextView.bindButton(btnText: String?, action: ((dialog: SCBottomTipDialog) -> Unit)?) {
        if (btnText.isNullOrEmpty()) {
            gone()
        } else {
            visible()
            text = btnText
            if (action != null) {
                setOnClickListener { action.invoke(this@SCBottomTipDialog) }
            } else {
                setOnClickListener { dismiss() }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sc_bottom_tip
    }

    override fun isBottomSheet(): Boolean = true

    /**
     * Fixed theme that skips the base class's choice; because isBottomSheet is true, it is passed
     * to the BottomSheetDialog.
     */
    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
