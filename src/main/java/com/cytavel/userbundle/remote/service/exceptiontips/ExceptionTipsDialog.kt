/*
 * Builds the content view for a tips dialog: show fills in the title and content, then measures
 * the dialog layout against the screen size before returning the root view for the caller to
 * place. When the measured dialog is taller than 30% of the screen height, the content scroll
 * area's height is set to that 30% minus the visible heights of the title and button. The views
 * are inflated and looked up lazily on first use.
 */
package com.cytavel.userbundle.remote.service.exceptiontips

import android.app.Activity
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.userbundle.business.versionupdate.view.CustomNestedScrollView

class ExceptionTipsDialog(private val activity: Activity) {

    private val rootView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.user_dialog_exception_tips, null) }
    private val titleView by lazy { rootView.findViewById<TextView>(R.id.titleTv) }
    private val dialogLayout by lazy { rootView.findViewById<RelativeLayout>(R.id.dialogRl) }
    private val contentScroll by lazy { rootView.findViewById<CustomNestedScrollView>(R.id.contentScro) }
    private val contentView by lazy { rootView.findViewById<TextView>(R.id.contentTv) }
    private val buttonView by lazy { rootView.findViewById<TextView>(R.id.btnTv) }

    /**
     * One Point is reused and refilled by getSize on every adjustContentHeight call.
     */
    private val screenSize by lazy { Point() }

    private var heightMeasureSpec = 0
    private var widthMeasureSpec = 0

    fun show(title: String, content: String): View {
        contentView.text = content
        titleView.text = title

        adjustContentHeight()

        return rootView
    }

    // Caps the dialog at 30% of the screen height by shrinking the content scroll area.
    private fun adjustContentHeight() {
        val point = screenSize.also { activity.windowManager.defaultDisplay.getSize(it) }

        // AT_MOST lets the layout take its wrapped size up to the full screen, so measuredHeight
        // reflects the content's natural height.
        widthMeasureSpec = makeMeasureSpec(point.x, MeasureSpec.AT_MOST)
        heightMeasureSpec = makeMeasureSpec(point.y, MeasureSpec.AT_MOST)

        dialogLayout.measure(widthMeasureSpec, heightMeasureSpec)

        val dialogHeight = dialogLayout.measuredHeight
        val desireHeight = (screenSize.y * 0.3).toInt()

        if (dialogHeight > desireHeight) {
            // Example: a 2000 px screen gives desireHeight 600; with a 100 px title and a 120 px
            // button, margins included, the scroll area becomes 380 px. Those heights come from
            // the measure pass above, and nothing changes when the dialog already fits.
            contentScroll.layoutParams.height = desireHeight - measureVisibleHeight(titleView) - measureVisibleHeight(buttonView)
        }
    }

    private fun measureVisibleHeight(view: View): Int {

        // Gone views, and views whose params are not RelativeLayout.LayoutParams, count as 0
        // height, margins included.
        if (view.visibility == View.GONE || view.layoutParams !is RelativeLayout.LayoutParams) return 0

        val param = view.layoutParams as RelativeLayout.LayoutParams
        return view.measuredHeight + param.bottomMargin + param.topMargin
    }
}
