package com.cytavel.magiccube.parser.widget

import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.engine.NodeAdapter
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.template.BaseTemplate2

/**
 * One rendered node of a card: its view, its layout node in the parent container, and the
 * template its values are read from.
 */
interface IWidget {
    fun getView(): View

    fun getNodeAdapter(): NodeAdapter?

    fun bindCardContext(cardContext: CardContext?)

    fun bindTemplate(template: BaseTemplate2)

    fun doRender(baseViewModel: BaseViewModel, template: BaseTemplate2)

    fun attachToParent(parent: ContainerWidget?)

    fun getParentWidget(): ContainerWidget?

    /** Takes the view out of whatever Android parent holds it, keeping the parent widget link. */
    fun removeViewFromParent()

    /** Leaves the parent widget: the view and its layout node are removed from it. */
    fun detachFromParent()
}
