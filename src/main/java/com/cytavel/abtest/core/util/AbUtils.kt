/*
 * Static helpers for the A/B test code: app version lookup, a persisted session id, timeout
 * clamping, a same-day check and endpoint selection.
 */
package com.cytavel.abtest.core.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils

import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.preference.PreferenceHelper

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object AbUtils {

    private const val DATE_PATTERN = "yyyy-MM-dd"

    @JvmStatic
    fun getAppVersionName(context: Context?): String {
        var pinfo: PackageInfo? = null
        try {
            // A null context throws here, since only NameNotFoundException is caught; a missing
            // package returns "unknown", and a null versionName becomes the text "null".
            pinfo = context!!.packageManager.getPackageInfo(
                context.packageName,
                0
            )
        } catch (e: PackageManager.NameNotFoundException) {

        }
        return pinfo?.let {
            "${it.versionName}"
        } ?: "unknown"
    }

    @JvmStatic
    fun getOrCreateSsid(context: Context): String? {
        var ssid = PreferenceHelper.getInstance(context).getString("sp_app_ssid")
        if (TextUtils.isEmpty(ssid)) {
            // Created once as a 32-character UUID without dashes and stored, so later calls return
            // the saved value.
            ssid = UUID.randomUUID().toString().replace("-", "")
            PreferenceHelper.getInstance(context).putString("sp_app_ssid", ssid)
        }
        return ssid
    }

    //设置网络请求超时时间，小于0的设置为默认值，大于5000的设置为5000
    @JvmStatic
    fun resolveTimeout(timeout: Long = 500L, experiment: Experiment? = null): Long {
        val resolveTimeout = when {
            timeout < 0L -> {
                500L
            }
            timeout > 5000L -> {
                5000L
            }
            else -> {
                timeout
            }
        }
        // A positive experiment timeout wins unclamped: timeout 8000 with no experiment gives
        // 5000, but an experiment timeout of 7000 gives 7000.
        experiment?.timeout?.takeIf { it > 0L }?.let {
            return it
        }
        return resolveTimeout
    }

    fun isToday(time: Long): Boolean {
        val sdf = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
        return dayDiff(sdf, time) == 0
    }

    private fun dayDiff(sdf: SimpleDateFormat, time: Long):Int{
        var day = 0
        val start: Date?
        val end: Date?
        try {
            // Formatting then parsing drops the time of day, so both dates fall at local midnight
            // and the difference is whole days, positive for later days.
            start = sdf.parse(sdf.format(Date(time)))
            end = sdf.parse(sdf.format(Date()))
            val stamp = start.time - end.time
            day = (stamp / (1000 * 60 * 60 * 24)).toInt()
        } catch (e: ParseException) {
            // On a parse failure, day stays 0, which isToday reads as today.
            UbtTracker.getInstance().track(CustomUbtEvent("dataCompare: ${e.message}","ab_exception_info"))
        }
        return day
    }

    @JvmStatic
    fun getResultEndpoint(experimentId: String?) =
        if (experimentId == null) "get.ab.batch.result"
        else "get.ab.single.result"
}
