/*
 * Serializable save payload: each lateinit string must be set before it is read, and point
 * defaults to 0.
 */
package com.rentatix.sinan.nps.engine.network.model

import java.io.Serializable

internal class NPSSaveDataInfo : Serializable {
  lateinit var surveyGuid: String
  lateinit var adGuid: String
  lateinit var tagId: String
  lateinit var cityCode: String
  var point: Int = 0
  lateinit var optionList: String
  lateinit var remark: String
}
