package com.cytavel.magiccube.v2.click

import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.template.action.HttpActionModel

/** Runs the request of a clicked node's "shttp" action (the card's MagicCubeConfig.touchListener). */
interface ClickHandler {
    fun onClick(baseWidget: BaseWidget<View>, http: HttpActionModel)
}
