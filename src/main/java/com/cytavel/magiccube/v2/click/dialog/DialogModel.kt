/*
 * Turns a script-side object into a dialog description. parse reads the title, content, button
 * orientation and two flags, then walks the buttons array and turns each non-null entry into a
 * ButtonModel through that class's own parse. A null or undefined script object yields a model
 * with empty strings and null flags and buttons. A parsed object gets false for a missing
 * showClose and true for a missing contentGravityCenter. Parsing never sets the listener, so the
 * caller must attach it.
 */
package com.cytavel.magiccube.v2.click.dialog

import com.cytavel.magiccube.v2.js.bridge.ScriptObject

/**
 * 弹窗描述类
 */
class DialogModel {

    var title: String = ""
    var content: String = ""
    var btnOrientation: String = ""
    var showClose: Boolean? = null
    var contentGravityCenter: Boolean? = null
    var buttons: List<ButtonModel>? = null

    var listener: ButtonClickListener? = null

    companion object {
        fun parse(jsObject: ScriptObject): DialogModel {
            val model = DialogModel()
            if (jsObject.isNull() || jsObject.isUndefined()) {
                return model
            }
            model.title = jsObject.getString("title") ?: ""
            model.content = jsObject.getString("content") ?: ""
            model.btnOrientation = jsObject.getString("btnOrientation") ?: ""
            model.showClose = jsObject.getBoolean("showClose") ?: false
            model.contentGravityCenter = jsObject.getBoolean("contentGravityCenter") ?: true

            val arrayButtons = jsObject.getArray("buttons")
            if (arrayButtons?.isNull() == false && arrayButtons.isUndefined() == false) {
                val list = mutableListOf<ButtonModel>()
                val length = arrayButtons.length()
                for (i in 0 until length) {
                    val btnObj: ScriptObject? = arrayButtons.getObject(i)
                    // Null entries are skipped, so a button's index in the list can be lower than
                    // its index in the script array.
                    btnObj ?: continue
                    list.add(ButtonModel.parse(btnObj))
                }
                model.buttons = list
            }

            return model
        }
    }

    open class ButtonModel {
        var text: String = ""
        var type: String = ""

        companion object {
            fun parse(jsObject: ScriptObject): ButtonModel {
                val model = ButtonModel()
                if (jsObject.isNull() || jsObject.isUndefined()) {
                    return model
                }
                model.text = jsObject.getString("text") ?: ""
                model.type = jsObject.getString("type") ?: ""
                return model
            }
        }
    }

    fun interface ButtonClickListener {
        fun onButtonClick(index: Int, button: ButtonModel)
    }
}
