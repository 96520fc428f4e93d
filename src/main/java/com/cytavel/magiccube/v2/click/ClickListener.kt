package com.cytavel.magiccube.v2.click

import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget

/** Takes the url of a clicked node (the card's MagicCubeConfig.clickListener). */
interface ClickListener {
    fun onClick(baseWidget: BaseWidget<View>, url: String)
}
