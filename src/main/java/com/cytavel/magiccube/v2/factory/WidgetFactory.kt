/*
 * Builds the widget tree for a VNode. setConfig and setCardContext return the factory for
 * chaining, and createWidget reads what they set, so call them first.
 */
package com.cytavel.magiccube.v2.factory

import android.content.Context
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.node.VNode

interface WidgetFactory {
    fun setConfig(config: MagicCubeConfig?): WidgetFactory

    fun setCardContext(context: CardContext): WidgetFactory

    fun createWidget(context: Context, vNode: VNode): IWidget
}
