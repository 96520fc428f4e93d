/*
 * Hosts a factory-built custom view in a CustomerViewContainer and feeds it the template's current
 * item and data source. doRender runs the base pipeline and, through the hasRender flag, calls
 * render itself only if the base did not. render updates an existing first child, or else creates
 * a view of the given type.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.widget.CustomerViewContainer
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate

class CustomerWidgetV2(
    context: Context,
    private val type: String,
    private val templateFactory: MagicCubeCustomerFactoryTemplate
) : BaseWidget<CustomerViewContainer>(context) {

    private var hasRender: Boolean = false

    override fun initView() = CustomerViewContainer(context, templateFactory)

    override fun doRender(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        // Cleared first so that a render from an earlier call does not count.
        hasRender = false
        super.doRender(baseViewModel, template)
        if (!hasRender) {
            render(baseViewModel, template)
        }
    }

    override fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        super.render(baseViewModel, template)
        if (view.childCount > 0) {
            val oldChild = view.getChildAt(0)
            view.removeView(oldChild)
            // Data that is null or not a HashMap is passed as an empty map.
            view.updateViewV2(
                oldChild,
                template.currentItem?.data as? HashMap<String, Any> ?: hashMapOf<String, Any>(),
                template.dataSource?.data as? HashMap<String, Any> ?: hashMapOf<String, Any>(),
            )
        } else {
            view.createViewV2(
                type,
                template.currentItem?.data as? HashMap<String, Any> ?: hashMapOf<String, Any>(),
                template.dataSource?.data as? HashMap<String, Any> ?: hashMapOf<String, Any>(),
            )
        }
        hasRender = true
    }
}
