package com.cytavel.magiccube.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.facebook.yoga.YogaNode
import com.facebook.yoga.YogaNodeFactory
import com.facebook.yoga.android.YogaLayout

/**
 * The Yoga container of a card: each child view gets a Yoga node (a nested container brings its
 * own), and a child whose content changed is measured again through markDirty.
 */
open class MagicYogaLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : YogaLayout(context, attrs, defStyleAttr), IParent {

    fun createChildNode(child: View): YogaNode =
        (child as? YogaLayout)?.yogaNode ?: YogaNodeFactory.create()

    fun addYogaView(child: View, node: YogaNode) {
        addView(child, -1, node)
    }

    fun addYogaView(child: View, node: YogaNode, index: Int) {
        addView(child, index, node)
    }

    override fun markDirty(child: View) {
        invalidate(child)
    }
}
