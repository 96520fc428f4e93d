/*
 * Serializable template handed to loadTemplate's listener, with three ReasonInfo lists; lateinit
 * fields throw if read before being set.
 */
package com.rentatix.sinan.nps.engine.network.model

import java.io.Serializable

internal class NPSTemplateInfo : Serializable {
  lateinit var guid: String
  lateinit var name: String
  lateinit var business: String
  lateinit var recommend: ArrayList<ReasonInfo>
  lateinit var neutral: ArrayList<ReasonInfo>
  lateinit var notRecommend: ArrayList<ReasonInfo>
}
