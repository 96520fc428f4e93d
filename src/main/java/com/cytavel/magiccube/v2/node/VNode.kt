/*
 * Node of the virtual tree. Each node holds a view model, a template built from that model, bound
 * data, a loop scope, a parent link, an optional widget and ordered children. The bind methods
 * forward each value to the template, and refresh follows them. Children that drop out of a render
 * move to pendingChildren through stashChildren or moveChildren, and recycleChildren detaches
 * their widgets on a later pass. detachWidget, onShow, onHide and setVisible walk the children
 * recursively.
 */
package com.cytavel.magiccube.v2.node

import android.graphics.Bitmap
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.data.IndexedDataNode
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.v2.template.TemplateFactory
import java.util.Collections

/**
 * <p>
 * VNode 节点利用 Template 处理变量与数据绑定
 * </p>
 *
 */
open class VNode(val viewModel: BaseViewModel, val type: String) {

    var parent: VNode? = null
    var widget: IWidget? = null

    // 当前数据节点
    var data: DataModel? = null

    // FOR/ IF 使用
    var scopeData: IndexedDataNode? = null
    private var context : CardContext? = null
    // 子节点，按照 Action 正常顺序排列
    var children: MutableList<VNode> =  Collections.synchronizedList(mutableListOf<VNode>())
    // 本次没有用的到节点，在下次refresh时会先trash，再用，若节点回不来时，也需要手动trash，并且从这里移除
    var pendingChildren: MutableList<VNode> =  Collections.synchronizedList(mutableListOf<VNode>())
    /**
     * Created once per node from its view model, and every bind and lookup goes through it.
     */
    val template: BaseTemplate2 = TemplateFactory.create(viewModel)


    val isRoot: Boolean
        get() = parent == null

    /**
     * 递归 detach 子节点及自身 widget
     */
    open fun detachWidget(){
        // Children are detached before the node's own widget.
        for (child in children) {
            child.detachWidget()
        }
        widget?.detachFromParent()
    }

    open fun onShow(){
        for (child in children) {
            child.onShow()
        }
    }

    open fun onHide(){
        for (child in children) {
            child.onHide()
        }
    }
    open fun setVisible(isVisible: Boolean){
        for (child in children) {
            child.setVisible(isVisible)
        }
    }

    fun setContext(context: CardContext) {
        this.context = context
        template.bindCardContext(context)
    }

    /**
     * 绑定 data
     */
    fun bindData(data: DataModel) {
        this.data = data
        template.bindDataSource(data)
    }


    /**
     * 绑定 scopeData
     */
    fun bindScopeData(scopeData: IndexedDataNode?) {
        this.scopeData =scopeData
        template.currentItem = scopeData
    }



    /**
     * 绑定父节点
     */
    fun bindParent(parent: VNode?) {
        this.parent = parent
        this.template.setParent(parent?.template)

    }


    /**
     * 添加子节点
     */
    fun addChild(vNode: VNode) {
        // The same node is never added twice, and the order of first addition is kept.
        if (!children.contains(vNode)) {
            children.add(vNode)
        }
    }

    fun recycleChildren() {
        // The lock on pendingChildren keeps the detach and clear from interleaving with a stash or
        // move.
        synchronized(pendingChildren){
            pendingChildren.forEach {
                it.detachWidget()
            }
            pendingChildren.clear()
        }
    }

    fun stashChildren() {
        synchronized(pendingChildren){
            pendingChildren.addAll(children)
        }
        children.clear()
    }
    fun moveChildren(subList:  List<VNode>) {
        synchronized(pendingChildren){
            pendingChildren.addAll(subList)
        }
        children.removeAll(subList)
    }


    /**
     * 读取变量
     *
     */
    fun lookupValue(path: String?): SafeMap {
        // Resolves a path, such as an if or for expression, through the template, using the data,
        // scope and parent bound to it.
        return template.getVariable(path)
    }

    /**
     * 触发 recompute
     */
    open fun refresh() {
        template.refresh()
    }
    fun findNodeById(id:String?): VNode?{
        if (id.isNullOrBlank()) {
            return null
        }
        // If wrappers share the view model of the child they wrap. They are skipped here, and the
        // search continues into that child, which matches the same id.
        if (id == viewModel.nodeId && this !is SecondActionNode) {
            return this
        }
        for (child in children) {
            val node = child.findNodeById(id)
            if (node != null) {
                return node
            }
        }
        return null
    }

    fun captureBitmap(): Bitmap?{
        // Returns null when there is no widget or no view.
        val view = widget?.getView()?:return null
       return MagicCubeUtils.captureView(view)
    }

    fun findRoot(): VNode? {
        // Walks up to the topmost ancestor, and a root itself gets null. With root R, child A and
        // grandchild B, B.findRoot() asks A, whose parent R is the root, so R is returned.
        parent?.also {p->
            if (p.isRoot){
                return p
            }else{
                return p.findRoot()
            }
        }
        return null
    }

    /**
     * 触发节点 create
     */
    open fun onCreate(){
    }
    open fun onRecycle(){
    }

    private fun hasExposeReport() :Boolean{
        return viewModel.action?.expose?.report != null
    }
}
