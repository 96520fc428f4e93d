package com.cytavel.abtest.sparrow

import com.cytavel.abtest.core.AbTestManager
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * The A/B test SDK ("galileosdk") for cross-end callers: the version of an experiment this user is
 * in, with its arguments.
 */
@SparrowService("galileosdk")
class AbTestSparrowService : BaseSparrowService() {

    /** params: experimentId, defaultVersionId; answers code 0 with versionId and versionArgs, or code -1. */
    @SparrowMethod("getABTestResult")
    fun getABTestResult(serviceEntity: ServiceEntity) {
        val experimentId = serviceEntity.params["experimentId"] as? String
        val defaultVersionId = serviceEntity.params["defaultVersionId"] as? String ?: ""
        if (experimentId.isNullOrEmpty()) {
            serviceEntity.callback.onCallback(mapOf("code" to -1, "message" to "experimentId is empty"))
            return
        }
        AbTestManager.getInstance().getAbTestResult(experimentId, defaultVersionId) { result ->
            serviceEntity.callback.onCallback(
                mapOf(
                    "code" to 0,
                    "message" to "success",
                    "versionId" to result.versionId,
                    "versionArgs" to (result.versionArgs ?: emptyMap<String, String>())
                )
            )
        }
    }
}
