package com.cytavel.magiccube.parser.engine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.StyleViewModel
import com.cytavel.magiccube.parser.widget.PropertiesObserver
import com.cytavel.magiccube.v2.template.BaseTemplate2

/**
 * What a layout engine supplies to the widgets: its container and base views, the layout node of
 * each child, and how a node's layout, border and size are applied.
 */
interface ViewFactory {
    fun createContainer(context: Context): ViewGroup
    fun createImageView(context: Context): ImageView
    fun createTextView(context: Context): TextView

    fun createNode(parent: ViewGroup, child: View): NodeAdapter
    fun attachNode(parent: ViewGroup, child: View, nodeAdapter: NodeAdapter?)
    fun attachNodeAt(parent: ViewGroup, child: View, index: Int, nodeAdapter: NodeAdapter?)

    fun addChild(parent: ViewGroup, child: View)
    fun addChildAt(parent: ViewGroup, child: View, index: Int)
    fun indexOfChild(parent: ViewGroup, child: View): Int

    fun applyLayout(
        view: View,
        layout: LayoutViewModel,
        nodeAdapter: NodeAdapter?,
        template: BaseTemplate2,
        useExpression: Boolean,
        propertiesObserver: PropertiesObserver
    )

    fun applyBorder(view: View, style: StyleViewModel, nodeAdapter: NodeAdapter?)

    fun setWidth(view: View, nodeAdapter: NodeAdapter?, value: Float)
    fun setWidthPercent(view: View, nodeAdapter: NodeAdapter?, value: Float)
    fun setHeight(view: View, nodeAdapter: NodeAdapter?, value: Float)
    fun setHeightPercent(view: View, nodeAdapter: NodeAdapter?, value: Float)
}
