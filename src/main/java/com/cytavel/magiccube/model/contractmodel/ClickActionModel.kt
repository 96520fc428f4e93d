/*
 * Holds a view's click action, made of a custom protocol, a report, an HTTP request and a URL, and
 * checks each part separately.
 */
package com.cytavel.magiccube.model.contractmodel

class ClickActionModel {
  var protocol: CustomClickProtocolModel? = null
  var report: ReportModel? = null
  var shttp: HttpModel? = null
  var url: String? = null

  fun hasCustomClickProtocol(): Boolean {
    // A null protocol or a null event counts as blank, so this returns false.
    return !protocol?.event.isNullOrBlank()
  }

  fun hasValidHttp(): Boolean {
    return shttp?.hasValidHttp() == true
  }

  fun hasValidClickUrl(): Boolean {
    return !url.isNullOrBlank()
  }
}
