/*
 * Wraps a bridge Component in a widget. initView asks the component for a view and places it full
 * size in a CustomerViewContainerV3. render passes the component the template's data source,
 * current item and index. JS calls to the widget are forwarded to the component when it implements
 * JsCallListener. doRender calls render itself when the base pipeline did not, tracked by
 * hasRender, and detachFromParent also releases the container.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.bridge.ComponentInjectable
import com.cytavel.magiccube.v2.bridge.Component
import com.cytavel.magiccube.v2.bridge.JsCallListener
import com.cytavel.magiccube.v2.bridge.TemplateDataBridge
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeProto
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.widget.CustomerViewContainerV3

class CustomerWidgetV3(context: Context, private val component: Component<out View>) :
    BaseWidget<CustomerViewContainerV3>(context) {

    private var hasRender: Boolean = false
    /**
     * Once created, one TemplateDataBridge is kept across renders and pointed at each new
     * template.
     */
    private var wkWKCustomComponentHandler: TemplateDataBridge? = null

    override fun detachFromParent() {
        super.detachFromParent()
        view.release()
    }

    override fun initView(): CustomerViewContainerV3 {
        val customView = component.createView(context)
        return CustomerViewContainerV3(context).apply {
            setComponent(component)
            addView(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun doRender(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        hasRender = false
        super.doRender(baseViewModel, template)
        if (!hasRender) {
            render(baseViewModel, template)
        }
    }

    override fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        super.render(baseViewModel, template)
        try {
            // Failures while building or injecting the bridge are swallowed, so the component
            // render below still runs.
            val templateDataBridge = wkWKCustomComponentHandler ?: TemplateDataBridge(template)
            templateDataBridge.setTemplate(template)
            wkWKCustomComponentHandler = templateDataBridge
            (component as? ComponentInjectable)?.injectCustomComponentHandler(templateDataBridge)
        } catch (t: Throwable) {
        }

        try {
            val dataSource = template.dataSource
            val currentItem = template.currentItem
            // A missing current item is passed as index -1.
            val currentIndex = currentItem?.index ?: -1
            component.render(dataSource?.data, currentItem?.data, currentIndex)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Set even when component.render threw, so doRender does not call render again.
        hasRender = true
    }

    /**
     * After the base handling, forwarding goes through StringUtils2.runSafely.
     */
    override fun onJSCallComponent(proto: BridgeProto) {
        super.onJSCallComponent(proto)
        (component as? JsCallListener)?.let { StringUtils2.runSafely { it.onJSCallComponent(proto) } }
    }
}
