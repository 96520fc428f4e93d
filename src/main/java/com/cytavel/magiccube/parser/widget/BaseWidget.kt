package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.model.contractmodel.ActionViewModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.HttpModel
import com.cytavel.magiccube.parser.engine.Engine
import com.cytavel.magiccube.parser.engine.NodeAdapter
import com.cytavel.magiccube.parser.engine.ViewFactory
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.anim.JsonAnimator
import com.cytavel.magiccube.v2.anim.WKAnimatorViewWrapper
import com.cytavel.magiccube.v2.click.report.TemplateReportInfo
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeProto
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.v2.template.event.EventCall
import com.cytavel.magiccube.widget.IParent

/**
 * Base of every widget: the view is made on first use by initView, with the layout engine of the
 * parent container it was attached to (Yoga until attached). doRender binds the template and
 * renders; render applies the node's layout and border through the engine, and subclasses add
 * their own content after calling it.
 */
abstract class BaseWidget<V : View>(val context: Context) : IWidget, PropertiesObserver {

    var engine: Engine = Engine.YOGA
        protected set

    val viewEngine: ViewFactory
        get() = engine.viewFactory

    @get:JvmName("view")
    val view: V by lazy { initView() }

    override fun getView(): V = view

    var template: BaseTemplate2? = null
        private set

    var cardContext: CardContext? = null
        private set

    val magicConfig: MagicCubeConfig?
        get() = cardContext?.config

    @JvmField
    protected var nodeAdapter: NodeAdapter? = null

    private var parentWidget: ContainerWidget? = null

    abstract fun initView(): V

    override fun getNodeAdapter(): NodeAdapter? = nodeAdapter

    override fun bindCardContext(cardContext: CardContext?) {
        this.cardContext = cardContext
    }

    override fun bindTemplate(template: BaseTemplate2) {
        this.template = template
    }

    override fun doRender(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        bindTemplate(template)
        render(baseViewModel, template)
    }

    open fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        baseViewModel.layout?.let {
            viewEngine.applyLayout(view, it, nodeAdapter, template, true, this)
        }
        baseViewModel.style?.let {
            viewEngine.applyBorder(view, it, nodeAdapter)
        }
        baseViewModel.action?.takeIf { it.click != null }?.let { action ->
            view.setOnClickListener { onClickAction(action, template) }
        }
    }

    /**
     * A tap on a node whose action names a click: its report goes to the card's action listener,
     * its protocol event to the script function of that name (with the params), its request to the
     * touch listener and its url to the click listener.
     */
    @Suppress("UNCHECKED_CAST")
    private fun onClickAction(action: ActionViewModel, template: BaseTemplate2) {
        val click = action.click ?: return
        val config = magicConfig ?: return
        click.report?.let {
            template.bindClickReport(action)
            config.actionListener?.onCubeReport(TemplateReportInfo(template, it, null))
        }
        if (click.hasCustomClickProtocol()) {
            template.bindProtocol(action)
            template.jsEngine?.registerCallback(EventCall().apply {
                setName(click.protocol!!.event)
                setArgs(listOf(template.resolveObject(click.protocol!!.params).value))
            })
        }
        if (click.hasValidHttp()) {
            template.bindHttp(action)
            config.touchListener?.onClick(this as BaseWidget<View>, HttpModel.fromTemplate(template, click.shttp))
        }
        if (click.hasValidClickUrl()) {
            template.getVariable(click.url).asString()?.let { config.clickListener?.onClick(this as BaseWidget<View>, it) }
        }
    }

    /**
     * Joins the parent container: the engine is the parent's, and the layout node is made for
     * this view under the parent's view (none without a parent).
     */
    override fun attachToParent(parent: ContainerWidget?) {
        parentWidget = parent
        if (parent == null) {
            return
        }
        engine = parent.engine
        if (nodeAdapter == null) {
            nodeAdapter = viewEngine.createNode(parent.view, view)
        }
    }

    override fun getParentWidget(): ContainerWidget? = parentWidget

    override fun removeViewFromParent() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    override fun detachFromParent() {
        parentWidget?.removeChild(this)
        parentWidget = null
    }

    override fun markDirty() {
        (view.parent as? IParent)?.markDirty(view)
    }

    /** The animations started on this node by the card's script, newest last. */
    private val animators = ArrayList<JsonAnimator>()

    /** What the animators move: the view's properties, and width / height through its layout node. */
    internal val animatorWrapper: WKAnimatorViewWrapper<V> by lazy { WKAnimatorViewWrapper(this) }

    /** Starts [animator]; a running one with the same key is stopped first. */
    fun startAnimator(animator: JsonAnimator) {
        val key = animator.getKeyName()
        if (key.isNotEmpty()) removeAnimatorByKey(key)
        animators.add(animator)
        @Suppress("UNCHECKED_CAST")
        animator.startAnimation(this as BaseWidget<View>)
    }

    fun removeAnimatorByKey(key: String) {
        val matching = animators.filter { it.getKeyName() == key }
        animators.removeAll(matching)
        matching.forEach { it.reset() }
    }

    fun clearAnimators() {
        val all = ArrayList(animators)
        animators.clear()
        all.forEach { it.reset() }
    }

    /** Sets the node's width in px (its layout node when it has one, else the view's layout params). */
    fun setWidth(width: Int) {
        val node = nodeAdapter?.yoga()
        if (node != null) {
            node.setWidth(width.toFloat())
            markDirty()
        } else {
            view.layoutParams?.let { it.width = width; view.layoutParams = it }
        }
    }

    fun setHeight(height: Int) {
        val node = nodeAdapter?.yoga()
        if (node != null) {
            node.setHeight(height.toFloat())
            markDirty()
        } else {
            view.layoutParams?.let { it.height = height; view.layoutParams = it }
        }
    }

    /** Nodes that take calls from the card's script override this; others ignore them. */
    override fun onJSCallComponent(proto: BridgeProto) {
    }

    /** Runs a node's JS event (countdown end, return key, ...) in the card's JS engine. */
    fun handleJSLogicScript(script: String?, template: BaseTemplate2?) {
        if (script.isNullOrBlank()) {
            return
        }
        template?.jsEngine?.evaluate(script)
    }
}
