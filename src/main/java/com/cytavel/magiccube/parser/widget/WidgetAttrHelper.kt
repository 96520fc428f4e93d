package com.cytavel.magiccube.parser.widget

import android.view.View
import android.widget.TextView

/**
 * A rendered node's attribute for the getNodeAttrById bridge: its laid-out size and position in
 * pixels ("width", "height", "x"/"left", "y"/"top", "right", "bottom"), whether it is shown
 * ("visible") and a text node's "text"; null for any other name.
 */
object WidgetAttrHelper {

    fun getAttrWithWidget(widget: IWidget, attrName: String): Any? {
        val view = widget.getView()
        return when (attrName) {
            "width" -> view.width
            "height" -> view.height
            "x", "left" -> view.left
            "y", "top" -> view.top
            "right" -> view.right
            "bottom" -> view.bottom
            "visible" -> view.visibility == View.VISIBLE
            "text" -> (view as? TextView)?.text?.toString()
            else -> null
        }
    }
}
