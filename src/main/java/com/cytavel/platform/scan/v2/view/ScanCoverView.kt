package com.cytavel.platform.scan.v2.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The controls drawn over the camera on the scan page: close (top left), a slot for an extra view
 * (top right), and at the bottom the "enter the number" and torch buttons. Clicks go to the
 * page through [ViewClickCallBack].
 */
class ScanCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface ViewClickCallBack {
        fun onClickInputCode()
        fun onClickLight()
        fun onClickCancel()
        fun onClickClose()
    }

    private var callback: ViewClickCallBack? = null
    private val closeView = label("×")
    val topRightRoot: FrameLayout = FrameLayout(context)
    private val bottomBar = LinearLayout(context)
    private val inputCodeView = label("输入编号开锁")
    private val lightView = label("打开手电筒")

    init {
        addView(closeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        addView(topRightRoot, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        bottomBar.orientation = LinearLayout.HORIZONTAL
        bottomBar.addView(inputCodeView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bottomBar.addView(lightView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(bottomBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        closeView.setOnClickListener { callback?.onClickClose() }
        inputCodeView.setOnClickListener { callback?.onClickInputCode() }
        lightView.setOnClickListener { callback?.onClickLight() }
    }

    private fun label(text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    fun setViewClickCallback(callback: ViewClickCallBack?) {
        this.callback = callback
    }

    /** Shows or hides both bottom buttons. */
    fun showInputCodeAndOpenLight(show: Boolean) {
        bottomBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showInputCode(show: Boolean) {
        inputCodeView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The torch button tells whether a press turns the torch off or on. */
    fun showLightStyle(lightOn: Boolean) {
        lightView.text = if (lightOn) "关闭手电筒" else "打开手电筒"
    }

    /** Puts [view] in the top right slot, replacing what was there; null empties it. */
    fun showTopRightView(view: View?) {
        topRightRoot.removeAllViews()
        if (view != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            topRightRoot.addView(view)
        }
    }
}
