/*
 * Pairs request params with an HttpModel config. It checks that both an action and a module exist,
 * and fromTemplate turns it into an HttpActionModel through the template.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.v2.template.action.HttpActionModel

open class HttpModel {

  var params: HashMap<String, Any>? = null

  var config: HttpConfigModel? = null

    fun hasValidHttp(): Boolean {
        // The request is valid only when params holds a non-blank String under "action" and config
        // has a non-blank aModule. An action that is not a String counts as missing.
        return !findAction().isNullOrBlank() && !findModule().isNullOrBlank()
    }

    fun findAction(): String? {
        return params?.get("action") as? String
    }

    fun findModule(): String? {
        return config?.aModule
    }

    override fun toString(): String {
      return "HttpModel(params=$params, config=$config)"
    }

  companion object {
    fun fromTemplate(template: BaseTemplate2, model: HttpModel?): HttpActionModel {

      val httpActionModel = HttpActionModel()
      if (model != null) {
        httpActionModel.params = template.resolveObject(model.params).asMap() as? HashMap<String, Any>
        httpActionModel.detail = HttpConfigModel.fromTemplate(template, model.config)
      }

      return httpActionModel

    }
  }
}
