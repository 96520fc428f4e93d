package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.ViewGroup
import com.cytavel.magiccube.parser.engine.Engine

/**
 * A widget that holds child widgets in the engine's container view; children are kept in the
 * same order as their views.
 */
open class ContainerWidget(context: Context) : BaseWidget<ViewGroup>(context) {

    private val children = ArrayList<IWidget>()

    override fun initView(): ViewGroup = viewEngine.createContainer(context)

    /** Chooses the layout engine; only takes effect before the view is made. */
    fun useEngine(engine: Engine) {
        this.engine = engine
    }

    fun addChild(child: IWidget) {
        children.add(child)
        viewEngine.attachNode(view, child.getView(), child.getNodeAdapter())
    }

    fun addChild(child: IWidget, index: Int) {
        val at = index.coerceIn(0, children.size)
        children.add(at, child)
        viewEngine.attachNodeAt(view, child.getView(), at, child.getNodeAdapter())
    }

    fun removeChild(child: IWidget) {
        children.remove(child)
        view.removeView(child.getView())
    }

    fun indexOfChild(child: IWidget): Int = viewEngine.indexOfChild(view, child.getView())

    /** Whether the child's view is in this container's view (the widget list may lag behind). */
    fun containsV2(child: IWidget): Boolean = child.getView().parent === view
}
