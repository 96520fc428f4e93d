/*
 * Fetches VIP expiry settings from the gateway and caches them with a dialog show history kept as
 * JSON in preferences. It uses both to decide whether the expiry dialog may show.
 * loadVipExpireDataWithStatus must run first, because the other methods only read the two fields
 * it fills. saveShowHistory writes the next history, built from the cached one, under a key per
 * popType and per user.
 */
package com.cytavel.vehicle.ui.drivervip.repo

import android.content.Context
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.vehicle.ui.drivervip.data.DriverVipDialogShowHistory
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireResult
import com.cytavel.vehicle.ui.utils.DateTimeUtils

class DriverVipRepositoryImpl(private val context: Context) : DriverVipRepository {

    private var expireResult: DriverVipExpireResult? = null
    private var showHistory: DriverVipDialogShowHistory? = null

    override suspend fun loadVipExpireDataWithStatus(type: HLPHDriverVipBizType): Boolean {
        val expireReq = DriverVipExpireRequest(type.type)
        val expireResp = getDriverVipService()
            .fetchExpireInfo(expireReq)
            .awaitHiResponse()

        expireResult = expireResp.data
        // History is loaded only after expireResult is set, because its key includes the
        // response's popType; with no response the key holds "null".
        showHistory = loadShowHistory()

        return expireResult != null
    }

    /**
     * 判断是否可以展示弹框
     */
    override fun shouldShowDialog(): Boolean {
        // Checks run in order. A missing expiry time, a missing or non-positive total limit, or
        // ifPopWindow explicitly false blocks the dialog, while a null ifPopWindow passes. No
        // history or a changed expiry time allows it. Otherwise the interval, daily and total
        // limits must all hold.
        val shouldShow = if (expireResult?.vipExpireTime == null) false
        else if ((expireResult?.totalPopTimes ?: 0) <= 0) false
        else if (expireResult?.ifPopWindow == false) false
        else if (showHistory == null) true
        else if (isVipExpireTimeChanged()) true
        else listOf<() -> Boolean>(
            ::isIntervalElapsed, ::isWithinDailyLimit, ::isTotalCountBelowLimit
        ).all { it.invoke() }

        return shouldShow
    }

    override fun saveShowHistory() {
        saveHistory()
    }

    private fun saveHistory() {
        val sp = PreferenceHelper.getInstance(context, FILE_NAME)
        sp.putString(buildExpireDialogKey(expireResult?.popType.toString()), JsonUtils2.toJson(buildShowHistory()))
    }

    override fun getExpireResult(): DriverVipExpireResult? {
        return expireResult
    }

    private fun isTotalCountBelowLimit(): Boolean {
        val dialogTotalShowCount = showHistory?.popupShowTotalCount ?: 0
        val totalPopTimes = expireResult?.totalPopTimes ?: 0
        // E.g. 3 recorded shows against totalPopTimes 3 fails.
        return dialogTotalShowCount < totalPopTimes
    }

    private fun isVipExpireTimeChanged(): Boolean {
        val lastVipExpireTime = showHistory?.vipExpireTime
        // A new expiry time from the server bypasses the limits and restarts the stored counts.
        return lastVipExpireTime != expireResult?.vipExpireTime
    }

    private fun isIntervalElapsed(): Boolean {
        // intervalTime is in seconds and must be strictly exceeded; e.g. 3600 needs more than
        // 3,600,000 ms since the last show, and a missing timestamp counts from zero.
        val elapsed = System.currentTimeMillis() - (showHistory?.lastPopupTimeStamp ?: 0L)
        return elapsed > (expireResult?.intervalTime ?: 0) * 1000L
    }

    private fun isWithinDailyLimit(): Boolean {
        // On the same day as the last show, today's count must stay below popTimesOneDay, so 2
        // shown with a limit of 2 fails; on a new day it passes whenever the limit is positive.
        return if (DateTimeUtils.isSameDay(showHistory?.lastPopupTimeStamp
                    ?: 0L, System.currentTimeMillis())
        ) (showHistory?.popupShownTodayCount ?: 0) <
                (expireResult?.popTimesOneDay ?: 0) else (expireResult?.popTimesOneDay ?: 0) > 0
    }

    private fun loadShowHistory(): DriverVipDialogShowHistory? {
        val sp = PreferenceHelper.getInstance(context, FILE_NAME)
        return JsonUtils2.fromJson(
            sp.getString(buildExpireDialogKey(expireResult?.popType.toString()), ""),
            DriverVipDialogShowHistory::class.java
        )
    }

    private fun buildShowHistory(): DriverVipDialogShowHistory {
        // A first show or a changed expiry time starts a fresh history holding only the expiry
        // time and timestamp, leaving the counts to the class defaults.
        if (showHistory == null) {
            return DriverVipDialogShowHistory(
                vipExpireTime = expireResult?.vipExpireTime ?: 0,
                lastPopupTimeStamp = System.currentTimeMillis(),
            )
        }

        if (isVipExpireTimeChanged()) {
            return DriverVipDialogShowHistory(
                vipExpireTime = expireResult?.vipExpireTime ?: 0,
                lastPopupTimeStamp = System.currentTimeMillis(),
            )
        }

        val isSameDay = DateTimeUtils.isSameDay(showHistory?.lastPopupTimeStamp
            ?: 0L, System.currentTimeMillis())

        // Otherwise both counts advance: today 1 and total 2 on the same day become 2 and 3, and
        // on a new day today resets to 1.
        return DriverVipDialogShowHistory(
            vipExpireTime = expireResult?.vipExpireTime ?: 0,
            lastPopupTimeStamp = System.currentTimeMillis(),
            popupShownTodayCount = if (isSameDay) (showHistory?.popupShownTodayCount ?: 0) + 1 else 1,
            popupShowTotalCount = (showHistory?.popupShowTotalCount ?: 0) + 1
        )
    }

    /**
     * The key joins the prefix, popType and current user id, so each user and popType keeps a
     * separate history.
     */
    private fun buildExpireDialogKey(popType: String) =
        "${EXPIRE_DIALOG_KEY_PREFIX}_${popType}_${AccountManager.getInstance().getAccountInfo().getUserId()}"

    /**
     * Creates a new service from the gateway's ECOTAXI Retrofit instance on every call.
     */
    private fun getDriverVipService(): DriverVipService =
        GatewayUrlManager
            .instance
            .getRetrofit(
                BizTypeEnum.ECOTAXI.bizType
            ).create(DriverVipService::class.java)

    companion object {
        private const val FILE_NAME = "hlph_driver_member_file_name"
        private const val EXPIRE_DIALOG_KEY_PREFIX = "hlph_driver_member_expire_dialog_key_prefix"
    }
}
