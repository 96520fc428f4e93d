/*
 * Header for a normal floor, built by inflating view_floor_header. bindData sets the title, shows
 * or hides the label, and toggles the underline. modifySelectStatus changes only the underline, so
 * selection can change without resetting the text.
 */
package com.cytavel.vehicle.ui.elevator.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView

//楼层列表中每一个楼层的Header View。
class FloorHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as root makes the layout's views children of this FrameLayout. The
     * findViewById calls below depend on that.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_floor_header, this)
    }

    fun bindData(
        title: RichTextEntity? = null,
        tag: RichTextEntity? = null,
        selected: Boolean? = null
    ) {
        findViewById<RichTextView>(R.id.rtvFloorTitle)?.setRichText(title)
        findViewById<RichTextView>(R.id.rtvLabel)?.apply {
            // A null tag hides the label, so a reused header does not keep an earlier floor's
            // label.
            if (tag == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                setRichText(tag)
            }
        }
        findViewById<View>(R.id.vUnderLine)?.apply {
            // Only an exact true shows the underline; false and null both hide it.
            ViewUtil.setVisible(this, selected == true)
        }

    }
    fun modifySelectStatus(selected : Boolean? = null) {
        findViewById<View>(R.id.vUnderLine)?.apply {
            ViewUtil.setVisible(this, selected == true)
        }
    }
}
