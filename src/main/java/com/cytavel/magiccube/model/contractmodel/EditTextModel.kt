/*
 * Describes an input field for EditTextParser. It has an EditTextTextStyle for place and for text,
 * and its input settings are kept as strings.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.EditTextParser

@TargetParser(targetClazz = EditTextParser::class)
class EditTextModel : BaseViewModel() {
  var place: EditTextTextStyle? = null

  var text: EditTextTextStyle? = null

  @StringProperty
  var returnKeyType: String? = null

  @StringProperty
  var keyType: String? = null

  @StringProperty
  var inputRegex: String? = null

  /**
   * Numeric limits are stored as strings, so any conversion to numbers happens outside this class.
   */
  @StringProperty
  var maxLines: String? = null

  @StringProperty
  var maxLength: String? = null

  @StringProperty
  var cursorColor: String? = null

  @StringProperty
  var showMenu: String? = null
}
