/*
 * Hands the template expressions in a view model's layout, style, active style, for/if, click URL,
 * exposure report and shadow properties to the fill helpers inherited from TemplateBase. bindAll
 * runs these in a fixed order, and refresh clears the inherited changed flag before running it
 * again. setVariable writes a value through the inherited JS engine and then refills the templates
 * that use that name. bindClick, bindProtocol, bindClickReport and bindHttp take an
 * ActionViewModel from the caller, and bindAll never calls them.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ActionViewModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/**
 * 模板基类：把 [viewModel] 中布局、样式、激活样式、事件、埋点、阴影等属性里的模板表达式交给 [TemplateBase] 填充
 *
 * 例如：
 * if - 判断属性是否显示
 * for - 是否需要根据列表来多次添加属性
 */
open class BaseTemplate2(val viewModel: BaseViewModel) : TemplateBase() {

    private var parent: BaseTemplate2? = null

    fun setParent(parent: BaseTemplate2?) {
        this.parent = parent
    }

    /**
     * Clears the inherited changed flag before a full rebind; subclasses that override bindAll are
     * included.
     */
    fun refresh() {
        changed = false
        bindAll()
    }

    /**
     * 属于当前列表项的路径写入该项，否则写入数据源，然后重新填充该变量的模板
     */
    fun setVariable(name: String?, value: Any) {
        // A null or blank name returns at once, with no write and no refill.
        if (name.isNullOrBlank())
            return
        // Without a JS engine, nothing is written and no refill happens.
        val engine = jsEngine ?: return
        val indexed = currentItem
        // A path that the current list item claims as a child goes into that item. Every other
        // name goes to dataSource, and so does every name when no item is set; the write is
        // dropped if dataSource is null.
        if (indexed != null && indexed.isChildPath(name)) {
            indexed.updateJsValue(engine, name, value)
        } else {
            dataSource?.updateJsValue(engine, name, value)
        }
        // The refill runs even when the write was dropped because dataSource was null.
        fillTemplate(name)
    }

    /**
     * Subclasses such as TextTemplate call this first and then fill their own fields, so the
     * shared properties are always handed over before the type-specific ones.
     */
    open fun bindAll() {
        bindLayout()
        bindStyle()
        bindActiveStyle()
        bindFor()
        bindIf()

        bindClickUrl()
        bindExpose()
        bindShadow()
        fillTemplate("", false)
    }

    private fun bindLayout() {
        // With no layout, none of the layout fields below are filled.
        val layout = viewModel.layout ?: return
        // Every layout property passes true as the second argument; the style, report and action
        // properties use the one-argument form.
        fillTemplate(layout.flex, true)
        fillTemplate(layout.flexGrow, true)
        fillTemplate(layout.flexShrink, true)
        fillTemplate(layout.flexBasis, true)

        fillTemplate(layout.width, true)
        fillTemplate(layout.height, true)
        fillTemplate(layout.maxWidth, true)
        fillTemplate(layout.maxHeight, true)
        fillTemplate(layout.minWidth, true)
        fillTemplate(layout.minHeight, true)
        fillTemplate(layout.aspectRatio, true)

        fillTemplate(layout.paddingLeft, true)
        fillTemplate(layout.paddingTop, true)
        fillTemplate(layout.paddingRight, true)
        fillTemplate(layout.paddingBottom, true)
        fillTemplate(layout.paddingHorizontal, true)
        fillTemplate(layout.paddingVertical, true)

        fillTemplate(layout.marginLeft, true)
        fillTemplate(layout.marginTop, true)
        fillTemplate(layout.marginRight, true)
        fillTemplate(layout.marginBottom, true)
        fillTemplate(layout.marginHorizontal, true)
        fillTemplate(layout.marginVertical, true)

        // 相对定位
        fillTemplate(layout.left, true)
        fillTemplate(layout.top, true)
        fillTemplate(layout.right, true)
        fillTemplate(layout.bottom, true)
    }

    fun bindExpose() {
        // Runs only when action, expose and report are all non-null.
        val report = viewModel.action?.expose?.report ?: return
        fillTemplate(report.buttonName)
        fillTemplate(report.cid)
        fillTemplate(report.pid)
        fillTemplate(report.mid)
        fillTemplate(report.ctid)
        fillTemplate(report.exposureTimes)
        // busInfo goes through fillObject instead of fillTemplate.
        fillObject(report.busInfo)
    }

    /**
     * Reads the view model's own click action; bindClick does the same for a model the caller
     * passes in.
     */
    fun bindClickUrl() {
        val model = viewModel.action?.click ?: return
        if (model.url.isNullOrBlank())
            return
        fillTemplate(model.url)
    }

    fun bindClick(model: ActionViewModel?) {
        val click = model?.click ?: return
        if (click.url.isNullOrBlank())
            return
        fillTemplate(click.url)
    }

    fun bindProtocol(model: ActionViewModel?) {
        val params = model?.click?.protocol?.params ?: return
        fillObject(params)
    }

    fun bindClickReport(model: ActionViewModel?) {
        val report = model?.click?.report ?: return
        fillTemplate(report.buttonName)
        fillTemplate(report.cid)
        fillTemplate(report.pid)
        fillTemplate(report.eid)
        fillObject(report.busInfo)
    }

    fun bindHttp(model: ActionViewModel?) {
        val shttp = model?.click?.shttp ?: return
        // If hasValidHttp fails, neither params nor config is filled.
        if (!shttp.hasValidHttp())
            return

        // 请求参数
        if (!shttp.params.isNullOrEmpty()) {
            fillObject(shttp.params)
        }

        if (shttp.config != null) {
            fillObject(shttp.config?.config)

            fillTemplate(shttp.config?.aModule)
            fillTemplate(shttp.config?.autoRefresh)
            fillTemplate(shttp.config?.showLoading)

            // succJudge is the only config field passed to fillValue instead of fillTemplate.
            fillValue(shttp.config?.succJudge)
            fillTemplate(shttp.config?.succToast)
            fillTemplate(shttp.config?.failToast)
            fillTemplate(shttp.config?.succRouter)
            fillTemplate(shttp.config?.failRouter)
        }
    }

    private fun bindStyle() {
        val style = viewModel.style ?: return

        fillTemplate(style.borderWidth)
        fillTemplate(style.background)
        fillTemplate(style.borderColor)
        fillTemplate(style.borderRadius)
        fillTemplate(style.borderStyle)
        fillTemplate(style.borderLineLength)
        fillTemplate(style.borderSpaceLength)

        fillTemplate(style.opacity)
        fillTemplate(style.disable)

        fillTemplate(style.translate)
        fillTemplate(style.translateX)
        fillTemplate(style.translateY)

        fillTemplate(style.rotate)
        fillTemplate(style.rotateX)
        fillTemplate(style.rotateY)

        fillTemplate(style.scale)
        fillTemplate(style.scaleX)
        fillTemplate(style.scaleY)

        fillTemplate(style.skew)
        fillTemplate(style.skewX)
        fillTemplate(style.skewY)
    }

    private fun bindActiveStyle() {
        // Only background, borderColor and opacity of the active style are filled.
        val style = viewModel.activeStyle ?: return
        fillTemplate(style.background)
        fillTemplate(style.borderColor)
        fillTemplate(style.opacity)
    }

    private fun bindShadow() {
        // shadowColor gates all four shadow fields, so offsets and blur radius are not filled when
        // the color is null, even if they are set.
        val color = viewModel.shadowColor ?: return
        fillTemplate(color)
        fillTemplate(viewModel.shadowOffsetX)
        fillTemplate(viewModel.shadowOffsetY)
        fillTemplate(viewModel.shadowBlurRadius)
    }

    fun bindFor() {
        if (viewModel.hasFor()) {
            fillTemplate(viewModel.mFor)
        }
    }

    fun bindIf() {
        if (viewModel.hasIf()) {
            // The if expression goes through fillExpression, while the for value above goes
            // through fillTemplate.
            fillExpression(viewModel.mIf)
        }
    }

    /**
     * Checks the view model's own click report, not a model passed to bindClickReport.
     */
    fun hasReport(): Boolean {
        return viewModel.action?.click?.report != null
    }
}
