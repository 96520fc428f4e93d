package com.cytavel.magiccube.v2

import android.content.Context
import android.view.View
import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.parser.widget.BannerIndicatorWidget
import com.cytavel.magiccube.parser.widget.BannerViewWidget
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.CountDownWidget
import com.cytavel.magiccube.parser.widget.CustomerWidgetV2
import com.cytavel.magiccube.parser.widget.CustomerWidgetV3
import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.parser.widget.ImageWidget
import com.cytavel.magiccube.parser.widget.LineWidget
import com.cytavel.magiccube.parser.widget.ListViewWidget
import com.cytavel.magiccube.parser.widget.LottieWidget
import com.cytavel.magiccube.parser.widget.TextWidget
import com.cytavel.magiccube.v2.bridge.Component
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.node.VNode
import com.sankuai.waimai.router.Router

/**
 * Makes the widget of a node from its type (the node types ParserEngine knows). A custom node is
 * drawn by the card's own factory for its type (MagicBoxLayout.registerCustomComponentFactory)
 * or else by the Component registered under its type. A type with no widget gives null, and the
 * node is not drawn.
 */
object WidgetAssembler {

    fun createWidgetByNode(context: Context, vNode: VNode, cardContext: CardContext?, config: MagicCubeConfig?): IWidget? {
        val type = vNode.type
        val model = vNode.viewModel
        if (model is CustomerViewModel) {
            return createCustomWidget(context, type, config)
        }
        return when (type.lowercase()) {
            "layout", "view" -> ContainerWidget(context)
            "counting" -> CountDownWidget(context)
            "list" -> ListViewWidget(context)
            "banner" -> BannerViewWidget(context)
            "text", "span" -> TextWidget(context)
            "lottie" -> LottieWidget(context)
            "image" -> ImageWidget(context)
            "line" -> LineWidget(context)
            "datepicker", "date-picker" -> DatePickerWidget(context)
            "textinput" -> EditTextWidget(context)
            "bannerindicator", "banner-indicator" -> BannerIndicatorWidget(context, vNode)
            else -> null
        }
    }

    private fun createCustomWidget(context: Context, type: String, config: MagicCubeConfig?): IWidget? {
        config?.templateFactories?.get(type)?.let {
            return CustomerWidgetV2(context, type, it)
        }
        val component: Component<out View> = Router.getService(Component::class.java, type) ?: return null
        return CustomerWidgetV3(context, component)
    }
}
