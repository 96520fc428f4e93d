/*
 * Runs ad actions for an Activity: opening a creative's link and reporting the click, and
 * rewriting a link's ad-source parameters. Both report through the callback and fail with code 1
 * when the Activity is null, finishing or destroyed.
 */
package com.cytavel.ads.reporter

import android.app.Activity
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.Model

class HbAdsServiceHelper() {
    interface HbAdsServiceCallBack {
        /**
         * @param data 可选
         */
        fun onSuccess(data: String? = null)

        /**
         * @param message 错误信息
         * @param errorCode 错误码
         */
        fun onFailed(errorCode: Int, message: String)
    }

    /**
     * The live UUID is set on the bean only when non-blank; on a successful jump the click is
     * reported and onSuccess called, otherwise onFailed(1).
     */
    fun openAdsURLAndTrackWithCreative(
        context: Activity?,
        creativeBean: HBAdCreativeBean,
        uuid: String?,
        callBack: HbAdsServiceCallBack
    ) {
        if (context == null || context.isFinishing || context.isDestroyed) {
            callBack.onFailed(1, "失败")
            return
        }

        if (!uuid.isNullOrBlank()) {
            creativeBean._liveUUID = uuid
        }

        val result = HBAdsJumpHelper().gotoJump(context, creativeBean)
        if (result.hasSuccess()) {
            val jumpConfig = creativeBean.tracker?.transformMaoWithCreative(creativeBean)
            val busInfo = HashMap<String, String>()

            val busInfoResult = ClickInfo.Builder()
                .apply {
                    setJumpConfig(creativeBean.ext?.jumpConfig)
                }
                .build()
                .busInfo as? MutableMap<String, String>

            if (!busInfoResult.isNullOrEmpty()) {
                busInfo.putAll(busInfoResult)
            }

            // Merged after the ClickInfo entries, so tracker keys override ClickInfo keys with the
            // same name.
            if (!jumpConfig.isNullOrEmpty()) {
                busInfo.putAll(jumpConfig)
            }

            HBReporterManager.reportClickedWithBusInfo(
                context,
                creativeBean, ExtendParams().apply { this.busInfo = busInfo }
            )
            callBack.onSuccess()
        } else {
            callBack.onFailed(1, "失败")
        }
    }

    fun mobileAdReplacementWithLink(context: Activity?, param: Model?, callBack: HbAdsServiceCallBack) {
        if (context == null || context.isFinishing || context.isDestroyed) {
            callBack.onFailed(1, "失败")
            return
        }
        // Reads the "link" entry of param and passes the rewritten link back through onSuccess.
        val replaceAdSourceParam = HBReporterManager.replaceAdSourceParam(context, param?.get("link") as String?)
        callBack.onSuccess(replaceAdSourceParam)
    }
}
