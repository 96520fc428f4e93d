package com.cytavel.magiccube.parser.engine

import com.facebook.yoga.YogaEdge
import com.facebook.yoga.YogaNode
import com.facebook.yoga.YogaUnit

/**
 * The layout node behind a widget's view. With the Yoga engine it wraps the child's YogaNode;
 * a view outside a MagicYogaLayout has none, and then every call answers "no node" / 0.
 */
interface NodeAdapter {

    fun yoga(): YogaNode?

    /** The node the widget's own size rules (aspect ratio) are applied to. */
    val rootNode: YogaNode?

    fun paddingLeft(): Float
    fun paddingTop(): Float
    fun paddingRight(): Float
    fun paddingBottom(): Float

    class YogaNodeRefImpl(private val node: YogaNode?) : NodeAdapter {

        override fun yoga(): YogaNode? = node

        override val rootNode: YogaNode?
            get() = node

        /** Only a padding set in points counts; percent or unset padding adds nothing. */
        private fun padding(edge: YogaEdge): Float {
            val value = node?.getPadding(edge) ?: return 0f
            return if (value.unit == YogaUnit.POINT) value.value else 0f
        }

        override fun paddingLeft(): Float = padding(YogaEdge.LEFT)
        override fun paddingTop(): Float = padding(YogaEdge.TOP)
        override fun paddingRight(): Float = padding(YogaEdge.RIGHT)
        override fun paddingBottom(): Float = padding(YogaEdge.BOTTOM)
    }
}
