/*
 * Builds a tree of VNode objects from layout view models and re-renders it when data changes.
 * createNode and createNodeWithData build the tree through buildNode. Models with an if expression
 * are wrapped in a SecondActionNode, and models with a for expression are wrapped in a
 * FirstActionNode that holds one child per list item, each with its own IndexedDataNode scope.
 * bindNode, updateNode and node change callbacks go through renderInternal, which rebinds nodes
 * and re-evaluates if and for wrappers, reusing existing children by position and stashing unused
 * ones. setCallback must supply a CardContext before any build or render call, or an
 * IllegalStateException is thrown.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.data.IndexedDataNode
import com.cytavel.magiccube.v2.factory.DefaultWidgetFactory
import com.cytavel.magiccube.v2.factory.WidgetFactory

/**
 * <p>
 * 总容器，构建 VNode 节点树，并且负责管理节点生命周期
 * </p>
 *
 */
class CardNodeBuilder private constructor() : NodeEventListener, NodeContainer {
    // 操作 UI 接口操作类
    override val layoutHost: WidgetFactory
    /**
     * Set only by setCallback. Every build and render path reads it through requireContext or a
     * null check, so nothing can be built until it is set.
     */
    private var context: CardContext? =null

    init {
        this.layoutHost = DefaultWidgetFactory()
    }

    companion object {
        /**
         * Instances come only from here because the constructor is private, and each builder gets
         * its own DefaultWidgetFactory.
         */
        fun create(): CardNodeBuilder {
            return CardNodeBuilder()
        }
    }

    override fun setCallback( context: CardContext) {
        this.context = context
    }

    private fun requireContext(): CardContext {
        return context ?: throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
    }

    /**
     * Called by nodes that received this builder as their listener in initNode. A node with no
     * widget yet is ignored. Otherwise its subtree is re-rendered, and the widget factory is asked
     * to create the widget, using the Android context of the node's current view.
     */
    override fun onNodeChanged(vNode: VNode, data: DataModel, scopeData: IndexedDataNode?) {
        StringUtils2.runSafely {
            val widget = vNode.widget ?: return@runSafely
            this.renderInternal(vNode, data, scopeData)
            val context = widget.view.context
            layoutHost.createWidget(context, vNode)
        }
    }

    override fun bindNode(vNode: VNode, data: DataModel) {
        if (context == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        // Renders with a null scope, so nodes reached from here that are not under a for wrapper
        // see no current item.
        renderInternal(vNode, data, null)
    }

    override fun updateNode(vNode: VNode, data: DataModel, scopeData: IndexedDataNode) {
        if (context == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        renderInternal(vNode, data, scopeData)
    }

    /**
     * Dispatches on node kind. If and for wrappers go to renderIf and renderFor, which may add,
     * reuse or stash children. Any other node is rebound and refreshed, and its existing children
     * are re-rendered with the same data and scope only when its model is a LayoutViewModel.
     */
    private fun renderInternal(vNode: VNode, data: DataModel, scopeData: IndexedDataNode?) {
        val model = vNode.viewModel
        if (vNode is SecondActionNode) {
            renderIf(model, vNode, data, scopeData)
        } else if (vNode is FirstActionNode) {
            renderFor(model, vNode, data, scopeData)
        } else {
            // Refresh runs only after context, data and scope are all rebound, so the template
            // works from the new values.
            vNode.setContext(requireContext())
            // 重新绑定数据
            vNode.bindData(data)
            vNode.bindScopeData(scopeData)

            vNode.refresh()


            if (model is LayoutViewModel) {

                val iChildren = vNode.children
                // 遍历子节点
                for (child in iChildren) {
                    renderInternal(child, data, scopeData)
                }
            }
        }
    }

    private fun renderIf(
        model: BaseViewModel,
        vNode: VNode,
        data: DataModel,
        scopeData: IndexedDataNode?
    ) {
        // Widgets of children stashed by the previous render are detached first, so a child hidden
        // last time is released only now, one render later.
        vNode.recycleChildren()
        vNode.setContext(requireContext())

        vNode.bindData(data)
        vNode.bindScopeData(scopeData)

        vNode.refresh()

        // The condition is read after refresh, against the freshly bound data and scope. The !!
        // throws if mIf is null, and this wrapper is only built for models where hasIf is true.
        val unsafeValue = vNode.lookupValue(model.mIf!!)
        val safeValue = unsafeValue.asBoolean()
        if (safeValue == true) {
            // 为 true 时，判断子节点是否存在（当前节点做判断，所以必是1个）
            if (vNode.children.isEmpty()) {
                // Built with buildNodeByType rather than buildNode, so the same model is not
                // wrapped in a second if wrapper.
                val childNode = buildNodeByType(model, data, vNode, scopeData)
                vNode.addChild(childNode)
            } else {
                // 节点存在，更新数据（同上，再触发 refresh）
                val childNode = vNode.children[0]
                renderInternal(childNode, data, scopeData)
            }
        } else {
            // Any value other than true, such as false or null, moves the child to
            // pendingChildren, and its widget is detached by recycleChildren on the next render.
            vNode.stashChildren()

        }
    }

    private fun renderFor(
        model: BaseViewModel,
        vNode: VNode,
        data: DataModel,
        scopeData: IndexedDataNode?
    ) {
        // Detaches the items stashed on the previous pass before this pass stashes new ones.
        vNode.recycleChildren()
        vNode.setContext(requireContext())
        vNode.bindData(data)
        vNode.bindScopeData(scopeData)

        vNode.refresh()


        val unsafeValue = vNode.lookupValue(model.mFor)
        var scopeDataNode: IndexedDataNode

        // Each list item gets its own IndexedDataNode, carrying the item, its position, the parent
        // data and the outer scope. Positions already present reuse the child at that index and
        // re-render it with the new scope, while positions past the end build a new child. With 3
        // children and 5 items, items 0 to 2 re-render children 0 to 2, and items 3 and 4 build
        // two new children.
        unsafeValue.asList()?.forEachIndexed { index, item ->
            scopeDataNode = IndexedDataNode(item, index, data, scopeData, model.mFor)
            scopeDataNode.setKeys(model.scopePrefixName, model.scopeIndexPrefixName)
            if (index >= vNode.children.size) {
                val childNode = buildNode(model, data, vNode, scopeDataNode)
                vNode.addChild(childNode)
            } else {
                // 复用节点，刷新数据
                val node = vNode.children[index]
                renderInternal(node, data, scopeDataNode)

            }
        }

        // A null or empty list stashes every child. A shorter list moves only the tail: with 4
        // children and 2 items, children 2 and 3 go to pendingChildren and are detached on the
        // next render.
        if (unsafeValue.asList().isNullOrEmpty()) {
            vNode.stashChildren()
        } else {
            if (unsafeValue.asList()!!.size < vNode.children.size) {
                vNode.moveChildren(
                    vNode.children.subList(
                        unsafeValue.asList()!!.size,
                        vNode.children.size
                    )
                )

            }
        }
    }


    /**
     * Builds a root with no parent and no scope. The returned node is an if wrapper when the model
     * has an if.
     */
    override fun createNode(viewModel: LayoutViewModel, data: DataModel): VNode {
        if (context == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        return buildNode(viewModel, data, null, null)
    }

    override fun createNodeWithData(
        viewModel: LayoutViewModel,
        data: DataModel,
        scopeData: IndexedDataNode
    ): VNode {
        if (context == null) {
            throw IllegalStateException("CardContext 没有初始化！请初始化 CardContext")
        }
        // Same as createNode, except that the root starts inside the given loop scope.
        return buildNode(viewModel, data, null, scopeData)
    }

    /**
     * 创建 Node 节点，model 含 if 时用 ifNode 包裹
     */
    private fun buildNode(
        model: BaseViewModel,
        data: DataModel,
        parent: VNode?,
        scopeData: IndexedDataNode?
    ): VNode {

        // When the condition is not true at build time, the wrapper is returned with no child.
        // renderIf creates the child later, once the condition turns true.
        if (model.hasIf()) {
            // IF 处理
            val ifNode = buildIfNode(model, data, scopeData, parent)
            val unsafeValue = ifNode.lookupValue(model.mIf!!)
            if (unsafeValue.asBoolean() == true) {
                // 根据条件判断是否创建子节点
                val childNode = buildNodeByType(model, data, ifNode, scopeData)
                ifNode.addChild(childNode)
            }
            return ifNode
        } else {
            return buildNodeByType(model, data, parent, scopeData)
        }
    }

    private fun buildNodeByType(
        model: BaseViewModel,
        data: DataModel,
        parent: VNode?,
        scopeData: IndexedDataNode?
    ): VNode {
        // The type string picks the node class. counting gets a CountdownNode with a re-render
        // callback, list and banner get a LeafNode, and any other type goes through NodeFactory.
        val vNode: VNode =
            if (model.type == "counting") {
                buildCountingNode(model, data, scopeData, parent)
            } else if (model.type == "list" || model.type == "banner") {
                buildLeafNode(model, data, scopeData, parent)
            } else {
                buildGenericNode(model, data, scopeData, parent)
            }

        // 处理子节点
        if (model is LayoutViewModel && vNode !is LeafNode) {
            // Children are built only for layout models and never under a LeafNode, so list and
            // banner content stays out of this tree.
            buildChildren(model, data, vNode, scopeData)
        }
        return vNode
    }

    private fun buildChildren(
        model: LayoutViewModel,
        data: DataModel,
        parent: VNode,
        scopeData: IndexedDataNode?
    ) {
        model.childList?.let{
            for (child in it) {
                // 需要判断是否包含 for，如果有 for 判断，则用 forNode 包裹当前节点
                if (child.hasFor()) {
                    // A child with a for expression becomes a FirstActionNode that holds one copy
                    // of the child per list item.
                    buildForChildren(child, data, parent, scopeData)
                } else {
                    buildChild(child, data, parent, scopeData)
                }
            }
        }



    }

    /**
     * 在 for 的情况下，用 forNode 包裹当前 child 节点，然后将内容全部添加到 forNode
     */
    private fun buildForChildren(
        model: BaseViewModel,
        data: DataModel,
        parent: VNode,
        scopeData: IndexedDataNode?
    ) {
        // The for list is read from the wrapper after its refresh, so it comes from the data and
        // outer scope bound here. A null list still adds an empty wrapper to the parent.
        val forNode = buildForNode(model, data, parent, scopeData)
        val unsafeValue = forNode.lookupValue(model.mFor!!)

        var index = 0
        var scopeDataNode: IndexedDataNode

        unsafeValue.asList()?.forEach {
            // 添加 model，并关联父级 data 与 scopeData
            scopeDataNode = IndexedDataNode(it, index++, data, scopeData, model.mFor)
            scopeDataNode.setKeys(model.scopePrefixName, model.scopeIndexPrefixName)
            // buildNode may still wrap each item in an if wrapper, and that condition is evaluated
            // against the item's own scope.
            var resultNode = buildNode(model, data, forNode, scopeDataNode)
            forNode.addChild(resultNode)
        }

        parent.addChild(forNode)
    }

    /**
     * 直接添加子节点
     */
    private fun buildChild(
        model: BaseViewModel,
        data: DataModel,
        parent: VNode,
        scopeData: IndexedDataNode?
    ) {
        val child = buildNode(model, data, parent, scopeData)
        parent.addChild(child)
    }

    private fun buildCountingNode(
        model: BaseViewModel,
        data: DataModel,
        scopeData: IndexedDataNode?,
        parent: VNode?
    ): VNode {
        // The callback mirrors onNodeChanged. Nothing happens until the countdown node has a
        // widget; after that, the node is re-rendered and its widget recreated.
        val countdownNode = CountdownNode(model, model.type!!)
        initNode(countdownNode, data, parent, scopeData)
        countdownNode.setCallback(object : CountdownNode.CountdownCallback {
            override fun onNodeChanged(
                vNode: VNode,
                data: DataModel,
                scopeData: IndexedDataNode?
            ) {
                val widget = vNode.widget ?: return

                renderInternal(vNode, data, scopeData)
                val context = widget.view.context
                layoutHost.createWidget(context, vNode)
            }
        })
        return countdownNode
    }

    private fun buildGenericNode(
        model: BaseViewModel,
        data: DataModel,
        scopeData: IndexedDataNode?,
        parent: VNode?
    ): VNode {
        val node = NodeFactory.createNode(model, model.type!!)
        initNode(node, data, parent, scopeData)
        return node
    }

    /**
     * 创建叶子节点
     */
    private fun buildLeafNode(
        model: BaseViewModel,
        data: DataModel,
        scopeData: IndexedDataNode?,
        parent: VNode?
    ): VNode {
        val leafNode = LeafNode(model, model.type!!)
        initNode(leafNode, data, parent, scopeData)
        return leafNode
    }

    private fun buildIfNode(
        model: BaseViewModel,
        data: DataModel,
        scopeData: IndexedDataNode?,
        parent: VNode?
    ): VNode {
        val ifNode = SecondActionNode(model, "m-if")
        initNode(ifNode, data, parent, scopeData)
        return ifNode
    }

    private fun buildForNode(
        model: BaseViewModel,
        data: DataModel,
        parent: VNode?,
        scopeData: IndexedDataNode?
    ): VNode {
        val forNode = FirstActionNode(model, "m-for")
        initNode(forNode, data, parent, scopeData)
        return forNode
    }

    private fun initNode(
        vNode: VNode,
        data: DataModel,
        parent: VNode?,
        scopeData: IndexedDataNode?
    ) {
        // Any node implementing NodeCallbackSetter gets this builder as its listener, which routes
        // its changes to onNodeChanged.
        if (vNode is NodeCallbackSetter) {
            vNode.setNodeListener(this)
        }
        vNode.setContext(requireContext())

        vNode.bindData(data)
        vNode.bindScopeData(scopeData)
        // Only links the child to its parent and its template. Callers still do addChild
        // themselves.
        vNode.bindParent(parent)

        // Refresh runs last, so the data, scope and parent links are all in place when it runs.
        vNode.refresh()

    }
}
