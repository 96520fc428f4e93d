/*
 * Fills the edit field's text and placeholder styling and its input settings after the inherited
 * bindAll. The text and placeholder groups are filled only when present. The length, line, return
 * key, cursor, key type, menu and regex settings are passed on directly.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.EditTextModel

class EditTextTemplate(
    private val model: EditTextModel
) : BaseTemplate2(model) {

    override fun bindAll() {
        super.bindAll()

        model.text?.let {
            fillTemplate(it.fontSize)
            fillTemplate(it.fontWeight)
            fillTemplate(it.color)
            fillTemplate(it.content)
            fillTemplate(it.aFontFamily)
            fillTemplate(it.fontFamily)
        }

        model.place?.let {
            fillTemplate(it.color)
            fillTemplate(it.content)
            fillTemplate(it.fontSize)
        }
        fillTemplate(model.maxLength)
        fillTemplate(model.maxLines)
        fillTemplate(model.returnKeyType)
        fillTemplate(model.cursorColor)
        fillTemplate(model.keyType)
        fillTemplate(model.showMenu)
        fillTemplate(model.inputRegex)
    }
}
