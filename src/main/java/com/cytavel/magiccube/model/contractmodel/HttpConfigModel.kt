/*
 * Holds raw HTTP action settings and turns them into an ActionDetail using a template.
 * fromTemplate resolves most string fields through template.getVariable and resolves config
 * through resolveObject. It copies succJudge and syncDatas unchanged.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.v2.template.action.ActionDetail

open class HttpConfigModel {

  var config: Any? = null

  var aModule: String? = null

  var autoRefresh: String? = null

  var showLoading: String? = null

  var succJudge: String? = null

  var succToast: String? = null
  var failToast: String? = null

  var succRouter: String? = null

  var failRouter: String? = null

  var syncDatas: HashMap<String, Any>? = null

  /**
   * The string leaves out config and both routers.
   */
  override fun toString(): String {
    return "HttpConfigModel(aModule=$aModule, autoRefresh=$autoRefresh, showLoading=$showLoading, syncDatas=$syncDatas, succJudge=$succJudge, succToast=$succToast, failToast=$failToast)"
  }

  companion object {

    fun fromTemplate(template: BaseTemplate2, model: HttpConfigModel?): ActionDetail {
      val httpActionDetail = ActionDetail()
      // A null model returns a fresh ActionDetail with none of these fields set, rather than
      // failing.
      if (model != null) {

        httpActionDetail.module = template.getVariable(model.aModule).asString()
        // autoRefresh is assigned only when the resolved value converts to a Boolean. Otherwise
        // the detail keeps whatever value it already had.
        template.getVariable(model.autoRefresh).asBoolean()?.let {
          httpActionDetail.autoRefresh = it
        }
        httpActionDetail.showLoading = template.getVariable(model.showLoading).asString()

        httpActionDetail.succToast = template.getVariable(model.succToast).asString()
        httpActionDetail.failToast = template.getVariable(model.failToast).asString()
        httpActionDetail.succRouter = template.getVariable(model.succRouter).asString()
        // unresolved router kept alongside the resolved one
        httpActionDetail.rawSuccRouter = model.succRouter

        httpActionDetail.failRouter = template.getVariable(model.failRouter).asString()

        // succJudge and syncDatas skip template resolution and are copied exactly as parsed.
        httpActionDetail.succJudge = model.succJudge

        httpActionDetail.syncDatas = model.syncDatas

        httpActionDetail.config = template.resolveObject(model.config).value
      }

      return httpActionDetail

    }

  }

}
