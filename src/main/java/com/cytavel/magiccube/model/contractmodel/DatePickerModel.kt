/*
 * Describes a date picker inside a card, which TargetParser links to DatePickerParser. Its options
 * may be null.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.parser.DatePickerParser

/**
 * 卡片内日期组件协议
 */
@TargetParser(targetClazz = DatePickerParser::class)
class DatePickerModel : BaseViewModel() {

  var options: PickerOptions? = null

}
