/*
 * Sends review queries and review submissions to a backend through Retrofit service objects, one
 * per business type. getService builds the service the first time a bizType is seen and keeps it
 * in serviceCache for later calls. Both suspend functions choose a request class by bizType:
 * "ecotaxi" gets the Eco request shape with fewer fields, and any other value gets the full
 * request. Each call is awaited through awaitHiResponseWithFlags, with the optional failure
 * listener passed on as its callback.
 */
package com.cytavel.vehicle.ui.publicreview

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.networking.http.core.callback.ApiFailureListener
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithFlags
import com.cytavel.vehicle.ui.publicreview.model.api.EcoGetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.EcoOptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.GetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.OptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewParamEntity

object ReviewRepository {

    /**
     * Keyed by bizType; entries are only ever added, never removed.
     */
    private val serviceCache = HashMap<String, RichTextEntityDeserializer>()

    /**
     * On a cache miss it creates the service from that bizType's Retrofit and stores it inside
     * apply, which also returns the same service object.
     */
    private fun getService(bizType: String): RichTextEntityDeserializer {
        val service = serviceCache[bizType]
        return if (service != null) {
            service
        } else {
            GatewayUrlManager.instance.getRetrofit(bizType)
                .create(RichTextEntityDeserializer::class.java).apply {
                    serviceCache[bizType] = this
                }
        }

    }

    suspend fun getReviewInfo(
        entity: ReviewParamEntity,
        listener: ApiFailureListener? = null
    ): HiResponse<ReviewInfoEntity?> {
        // The ecotaxi request carries only positionCode and orderGuid (sent as journeyGuid);
        // userType, journeyLineId, paxOrderIdList, usedHelloNavigator, source, hitchRate and
        // packageId are not sent on that path.
        return if (entity.bizType == "ecotaxi") {
            getService(
                entity.bizType
            ).fetch(
                EcoGetReviewInfoRequest().apply {
                    positionCode = entity.positionCode
                    journeyGuid = entity.orderGuid
                }
            ).awaitHiResponseWithFlags(
                callback = listener
            )
        } else {
            getService(
                entity.bizType
            ).fetch(
                GetReviewInfoRequest().apply {
                    orderGuid = entity.orderGuid
                    positionCode = entity.positionCode
                    userType = entity.userType
                    journeyLineId = entity.journeyLineId
                    paxOrderIdList = entity.paxOrderIdList
                    usedHelloNavigator = entity.usedHelloNavigator
                    source = entity.source
                    hitchRate = entity.hitchRate
                    packageId = entity.packageId
                }
            ).awaitHiResponseWithFlags(
                callback = listener
            )
        }
    }


    /**
     * The defaults are qid "", selectIndex -1 and positionCode 1, so a caller can omit the problem
     * id and choice.
     */
    suspend fun optReviewInfo(
        bizType: String,
        orderGuid: String,
        userType: Int,
        qid: String = "",
        selectIndex: Int = -1,
        problemStyle: String,
        positionCode: Int = 1,
        journeyLineId: String? = "",
        paxOrderIdList: List<String>? = null,
        listener: ApiFailureListener? = null,
        source: Int? = null,
        hitchRate: Int? = null,
        packageId: String? = null
    ): HiResponse<Any?> {
        // For ecotaxi, orderGuid goes out as journeyGuid, qid as problemGuid and selectIndex as
        // problemChoiceIndex; userType, journeyLineId, paxOrderIdList, source, hitchRate and
        // packageId are dropped.
        return if (bizType == "ecotaxi") {
            getService(bizType).fetch(
                EcoOptReviewInfoRequest().apply {
                    journeyGuid = orderGuid
                    this.positionCode = positionCode
                    problemGuid = qid
                    this.problemStyle = problemStyle
                    problemChoiceIndex = selectIndex
                }
            ).awaitHiResponseWithFlags(
                callback = listener
            )
        } else {
            getService(bizType).fetch(
                OptReviewInfoRequest().apply {
                    this.orderGuid = orderGuid
                    this.qid = qid
                    this.selectIndex = selectIndex
                    this.problemStyle = problemStyle
                    this.positionCode = positionCode
                    this.userType = userType
                    this.journeyLineId = journeyLineId
                    this.paxOrderIdList = paxOrderIdList
                    this.source = source
                    this.hitchRate = hitchRate
                    this.packageId = packageId
                }
            ).awaitHiResponseWithFlags(
                callback = listener
            )
        }
    }
}
