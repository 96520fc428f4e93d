package com.cytavel.sparrow.ads.base

import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * Base of the ads Sparrow services: replies as a map of code (0 on success), message and, when
 * given, data.
 */
abstract class HBAdsBaseSparrowService : BaseSparrowService() {

    @JvmOverloads
    fun onSuccess(serviceEntity: ServiceEntity, data: Any? = null) {
        val map = HashMap<String, Any?>()
        map["code"] = 0
        map["message"] = "success"
        if (data != null) {
            map["data"] = data
        }
        serviceEntity.callback.onCallback(map)
    }

    fun onFail(serviceEntity: ServiceEntity, code: Int, message: String?) {
        val map = HashMap<String, Any?>()
        map["code"] = code
        map["message"] = message ?: ""
        serviceEntity.callback.onCallback(map)
    }
}
