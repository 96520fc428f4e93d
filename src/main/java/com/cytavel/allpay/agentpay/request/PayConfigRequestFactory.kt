/*
 * Builds a CCbPayConfigRequest by copying fields from AggregateData, serializing the order and
 * combined-with data to JSON and adding the client IP from NetworkUtils. Core amount, location,
 * channel and marketing fields are always copied, even when null. Most optional string fields are
 * copied only when non-empty, so for those the request keeps whatever value it was constructed
 * with. The two pay result URLs are set only for orders flagged isPayAndGranted.
 */
package com.cytavel.allpay.agentpay.request

import android.app.Activity
import android.text.TextUtils
import com.cytavel.allpay.base.config.PaySchemeUrls
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.utils.EmptyUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.NetworkUtils
import kotlin.jvm.JvmStatic

/**
 * 创建 PayConfig 请求对象，把 AggregateData 转换为 CCbPayConfigRequest
 */
object PayConfigRequestFactory {

    /**
     * JvmStatic lets Java callers write PayConfigRequestFactory.create(...) without going through
     * INSTANCE.
     */
    @JvmStatic
    fun create(context: Activity, aggregateData: AggregateData): CCbPayConfigRequest {
        val request = CCbPayConfigRequest().apply {
            amount = aggregateData.amount
            adCode = aggregateData.adCode
            cityCode = aggregateData.cityCode
            channel = aggregateData.channel
            businessType = aggregateData.businessType
            // Both collections travel as JSON strings rather than objects.
            orders = JsonUtils2.toJson(aggregateData.ordersData)
            combinedWith = JsonUtils2.toJson(aggregateData.combinedWithData)
            // The IP is read from the given Activity each time a request is built, not cached.
            clientIP = NetworkUtils.getClientIp(context)
            // The source field marketId feeds the request's marketingActivityId.
            marketingActivityId = aggregateData.marketId
            marketingType = aggregateData.marketingType
            promoType = aggregateData.promoType

            // TextUtils.isEmpty treats both null and "" as empty, so either leaves payProjectGuid
            // at its constructed value.
            if (!TextUtils.isEmpty(aggregateData.payProjectGuid)) {
                payProjectGuid = aggregateData.payProjectGuid
            }
            if (!TextUtils.isEmpty(aggregateData.frontPageId)) {
                frontPageId = aggregateData.frontPageId
            }

            if (!TextUtils.isEmpty(aggregateData.hasBundleSaleInfo)) {
                hasBundleSaleInfo = aggregateData.hasBundleSaleInfo
            }

            // The success URL goes to returnUrl and the fail URL to requestFromUrl; both are
            // skipped unless isPayAndGranted is true.
            if (aggregateData.isPayAndGranted) {
                returnUrl = PaySchemeUrls.getPaySuccessUrl()
                requestFromUrl = PaySchemeUrls.getPayFailUrl()
            }

            // fqSellerPercent follows fqNum: it is copied, even if empty, whenever fqNum is set,
            // and dropped whenever fqNum is empty.
            if (!TextUtils.isEmpty(aggregateData.fqNum)) {
                fqNum = aggregateData.fqNum
                fqSellerPercent = aggregateData.fqSellerPercent
            }

            if (!EmptyUtils.isStringEmpty(aggregateData.actionOrigin))
                actionOrigin = aggregateData.actionOrigin

            if (!EmptyUtils.isStringEmpty(aggregateData.creditModel))
                creditModel = aggregateData.creditModel

            // Copied only when extension is neither null nor empty.
            if (!aggregateData.extension.isNullOrEmpty()) {
                extension = aggregateData.extension
            }

            if (!TextUtils.isEmpty(aggregateData.alipayOperationInfo)) {
                alipayOperationInfo = aggregateData.alipayOperationInfo
            }

            if (!TextUtils.isEmpty(aggregateData.preConsultId)) {
                preConsultId = aggregateData.preConsultId
            }

            // Both compose fields are copied unconditionally, so a null in AggregateData
            // overwrites any constructed value.
            channelComposeInfo = aggregateData.channelComposeInfo

            composeInfo = aggregateData.composeInfo

            if (!TextUtils.isEmpty(aggregateData.businessLineCode)) {
                businessLineCode = aggregateData.businessLineCode
            }

            if (!TextUtils.isEmpty(aggregateData.periodRuleParams)) {
                periodRuleParams = aggregateData.periodRuleParams
            }

            if (!TextUtils.isEmpty(aggregateData.channelOperationInfoExt)) {
                channelOperationInfoExt = aggregateData.channelOperationInfoExt
            }
        }
        return request
    }
}
