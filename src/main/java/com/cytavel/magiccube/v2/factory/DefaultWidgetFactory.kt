/*
 * Turns a VNode tree into widgets hosted in a ContainerWidget. createWidget picks a host: either
 * the parent of the node's existing widget or a new container bound to the node's engine.
 * buildChild then walks the tree. FirstActionNode and SecondActionNode go to buildContainer, which
 * places their children in the host at the node's own index. Other nodes go to buildLeaf, which
 * renders them and nests their children inside the new widget. Widgets already stored on nodes are
 * reused, and the config and cardContext set beforehand are passed to each widget built.
 */
package com.cytavel.magiccube.v2.factory

import android.content.Context
import android.view.ViewGroup
import com.cytavel.magiccube.parser.engine.Engine
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.WidgetAssembler
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.node.FirstActionNode
import com.cytavel.magiccube.v2.node.SecondActionNode
import com.cytavel.magiccube.v2.node.VNode

class DefaultWidgetFactory : WidgetFactory {

    /**
     * Passed to WidgetAssembler only when a node has no widget yet; it stays null if setConfig is
     * never called.
     */
    private var config: MagicCubeConfig? = null


    /**
     * Bound to every widget that obtainWidget returns and passed to the assembler.
     */
    private var cardContext: CardContext? = null


    override fun setConfig(config: MagicCubeConfig?): WidgetFactory {
        this.config = config
        return this
    }

    override fun setCardContext(context: CardContext): WidgetFactory {
        this.cardContext = context
        return this
    }


    /**
     * Holds a lock on pendingChildren while it detaches each pending child's widget from the
     * container. For action nodes it also detaches their children's widgets. It calls
     * recycleChildren even when the list is empty. A null container means nothing is detached, but
     * recycling still happens.
     */
    private fun removeChildWidgets(vNode: VNode, widget: ContainerWidget?) {
        synchronized(vNode.pendingChildren) {
            if (vNode.pendingChildren.isNotEmpty()) {
                vNode.pendingChildren.let {
                    for (child in it) {
                        val childWidget = child.widget
                        if (!(childWidget == null || widget == null)) widget.removeChild(childWidget)
                        // 需要将这个节点的走回收逻辑
                        if (child is SecondActionNode || child is FirstActionNode) {
                            for (grandChild in child.children) {
                                val grandChildWidget = grandChild.widget
                                if (!(grandChildWidget == null || widget == null)) widget.removeChild(grandChildWidget)
                            }
                        }
                    }
                }
            }
            vNode.recycleChildren()
        }
    }

    /**
     * Reuses vNode.widget when present and builds through WidgetAssembler only otherwise. In both
     * cases the card context and template are rebound, so a reused widget picks up the node's
     * current template. Returns null only when the assembler yields no widget.
     */
    private fun obtainWidget(
        context: Context,
        vNode: VNode
    ): IWidget? {
        var widget: IWidget? = vNode.widget
        if (widget == null) {
            // 这里只在没有复用的时候 从组装器去取 从组装器获取时需要传入所有属性
            widget = WidgetAssembler.createWidgetByNode(context, vNode, cardContext, config)
        }
        // 将属性都放到widget上
        if (widget != null) {
            widget.bindCardContext(cardContext)
            widget.bindTemplate(vNode.template)
        }
        return widget
    }


    /**
     * Attaches the action node's widget to the host and clears the pending children. It then
     * builds each child and inserts it into the host at the index the node's widget currently
     * holds, so the children end up before it. A child already in the host keeps its position.
     */
    private fun buildContainer(
        context: Context,
        vNode: VNode,
        widget: ContainerWidget?
    ): IWidget? {
        val nodeWidget = obtainWidget(context, vNode) ?: return null

        vNode.widget = nodeWidget
        nodeWidget.attachToParent(widget)
        attachChild(widget, nodeWidget)
        // 判断是否需要回收头插部分
        removeChildWidgets(vNode, widget)
        // 如果有子序列 就继续递归子序列
        if (vNode.children.isNotEmpty()) {
            for (child in vNode.children) {
                // 先找到父组件在父组件中的位置
                val index = widget?.indexOfChild(nodeWidget) ?: -1
                // Children are skipped when the host is null or when the node's widget is not in
                // it.
                if (index < 0) {
                    continue
                }
                // 需要再将子组件添加到父组件中 并放到父组件应该在的位置上
                val widgetChild = buildChild(context, child, widget) ?: continue
                if (widget != null) {
                    if (!widget.containsV2(widgetChild)) {
                        widgetChild.removeViewFromParent()
                        widget.addChild(widgetChild, index)
                    }
                }
            }
        }
        return nodeWidget
    }

    /**
     * Builds a node that is not an action node. It attaches the widget to its parent, runs
     * onRecycle, renders with the node's viewModel and template, and then runs onCreate. If the
     * widget is a container, each child is built into it and appended to it.
     */
    private fun buildLeaf(
        context: Context,
        vNode: VNode,
        widget: ContainerWidget?
    ): IWidget? {
        // 如果需要移除头插的子组件 如果有需要移除头插的 表示 动态化器一定没有true
        val nodeWidget = obtainWidget(context, vNode) ?: return null
        vNode.widget = nodeWidget
        // 再进行绑定一次模板
        nodeWidget.bindTemplate(vNode.template)
        nodeWidget.attachToParent(widget)
        // 删除需要删除的子view的数目
        vNode.onRecycle()

        // Rendering happens before onCreate, so onCreate sees a widget that has already been
        // rendered.
        nodeWidget.doRender(vNode.viewModel, vNode.template)
        vNode.onCreate()
        if (nodeWidget is ContainerWidget && vNode.children.isNotEmpty()) {
            vNode.children.forEach {
                attachChild(nodeWidget, buildChild(context, it, nodeWidget))
            }
        }
        return nodeWidget
    }

    private fun buildChild(
        context: Context,
        vNode: VNode,
        widget: ContainerWidget?
    ): IWidget? = when (vNode) {
        is FirstActionNode, is SecondActionNode -> {
            buildContainer(context, vNode, widget)
        }
        else -> {
            buildLeaf(context, vNode, widget)
        }
    }

    /**
     * Adds child to the end of the container only if it is not already a child. It is detached
     * from any previous parent first, so a reused widget is never left in two parents.
     */
    private fun attachChild(widget: ContainerWidget?, child: IWidget?) {
        widget ?: return
        child ?: return
        if (!widget.containsV2(child)) {
            child.removeViewFromParent()
            widget.addChild(child)
        }
    }

    /**
     * When the node's widget already has a parent from an earlier build, that parent is reused as
     * the host, so a rebuild updates in place. Otherwise a new ContainerWidget is created with the
     * node's engine. The host is returned, not the child.
     */
    override fun createWidget(context: Context, vNode: VNode): IWidget {

        val widget: ContainerWidget = if (vNode.widget?.getParentWidget() == null) {
            ContainerWidget(context).apply {
                useEngine(Engine.from(vNode.viewModel.engine))
            }
        } else {
            // The branch above has already checked the parent for null, so it is non-null here.
            // The cast throws if the parent is not a ContainerWidget.
            vNode.widget!!.getParentWidget() as ContainerWidget
        }

        val childWidget = buildChild(context, vNode, widget)

        if (childWidget != null) {
            if (vNode.isRoot) {
                // 将layoutParams获取出来
                // 将最外层的layoutParams赋值给组件 这个赋值需要区分wrapContent 和
                // match_parent 组件排列时 是使用 match_parent占满父布局  wrap_content包裹内容
                // 所以外层的layoutParams只能赋值为wrap_content或数值 设置为match_parent时会被子组件的match_parent占满状态影响
                // 补充 需要加上外层设置的padding
                val childLayoutParams = childWidget.getView().layoutParams
                val width = childLayoutParams.width
                val height = childLayoutParams.height
                val layoutParams = widget.getView().layoutParams
                // A missing node adapter counts as zero padding on that side.
                val paddingTop = childWidget.getNodeAdapter()?.paddingTop() ?: 0f
                val paddingBottom = childWidget.getNodeAdapter()?.paddingBottom() ?: 0f
                val paddingLeft = childWidget.getNodeAdapter()?.paddingLeft() ?: 0f
                val paddingRight = childWidget.getNodeAdapter()?.paddingRight() ?: 0f
                // Existing host params are edited in place; without them, new params are created
                // and assigned.
                if (layoutParams != null) {
                    if (width == ViewGroup.LayoutParams.WRAP_CONTENT || width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        widget.getView().layoutParams.width = width
                    } else {
                        // Each padding is truncated to Int before it is added. For example, width
                        // 300 with paddingLeft 10.5 and paddingRight 10.5 gives 300 + 10 + 10 =
                        // 320.
                        widget.getView().layoutParams.width =
                            width + paddingLeft.toInt() + paddingRight.toInt()
                    }

                    if (height == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        widget.getView().layoutParams.height = height
                    } else {
                        widget.getView().layoutParams.height =
                            height + paddingTop.toInt() + paddingBottom.toInt()
                    }
                } else {
                    val newLayoutParams = ViewGroup.LayoutParams(width, height)
                    if (width == ViewGroup.LayoutParams.WRAP_CONTENT || width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        newLayoutParams.width = width
                    } else {
                        newLayoutParams.width =
                            width + paddingLeft.toInt() + paddingRight.toInt()
                    }
                    if (height == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        newLayoutParams.height = height
                    } else {
                        newLayoutParams.height =
                            height + paddingTop.toInt() + paddingBottom.toInt()
                    }
                    widget.getView().layoutParams = newLayoutParams
                }

                // 这里应该只在第一个容器上设设置一次 所有点更新上面即可
                widget.getView().clipChildren = vNode.viewModel.layout?.clipChildren ?: true
                widget.getView().clipToPadding = vNode.viewModel.layout?.clipChildren ?: true
            }
            // Sizing happens before the child is attached. attachChild skips the child if the host
            // already holds it, as happens on a rebuild.
            attachChild(widget, childWidget)
        }
        return widget
    }
}
