/*
 * Persists advert and operation-slot data in one preference file named by spFileName. The guide
 * advert is kept as a raw string with a presence flag, and the top, end and LBS operation models
 * are serialized to JSON under separate per-business keys. getTopBannerInfo reads one top-slot
 * entry back by business type, and clearStore wipes the whole file. appendLatLng is a separate
 * helper that fills a location placeholder in a URL.
 */
package com.cytavel.advertbundle.utils

import android.content.Context
import android.text.TextUtils
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity.TopBannerInfo
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2

/**
 * 广告/运营位数据存储工具。
 */
object AdvertStore {
    private const val spFileName = "sp_cytavel_advert"
    /**
     * 保存引导页广告内容。
     */
    @JvmStatic
    fun saveGuideAdvert(context: Context, advert: String?) {
        // The flag is written alongside the content so hasGuideAdvert needs no string read; a null
        // or empty advert stores false.
        PreferenceHelper.getInstance(context, spFileName)
            .putString(spGuideAdvertKey, advert)
            .putBoolean(spHasGuideAdvertKey, !advert.isNullOrEmpty())
    }

    /**
     * 引导页广告是否存在。
     */
    @JvmStatic
    fun hasGuideAdvert(context: Context): Boolean =
        PreferenceHelper.getInstance(context, spFileName).getBoolean(spHasGuideAdvertKey)

    /**
     * 获取引导页广告内容。
     */
    @JvmStatic
    fun getGuideAdvert(): String? {
        // Reads through AdvertSdk.application instead of a caller-supplied context.
        return PreferenceHelper.getInstance(AdvertSdk.application, spFileName).getString(spGuideAdvertKey)
    }

    /**
     * 保存顶部运营位缓存。
     */
    @JvmStatic
    fun saveTopOperations(
        context: Context,
        fuelTopOperation: Model?,
        chargingTopOperation: Model?,
        taxiTopOperation: Model?
    ) {
        // Each model is serialized separately, and all three keys are overwritten on every call.
        PreferenceHelper.getInstance(context, spFileName)
            .putString(spTopOperationKey, JsonUtils2.toJson(fuelTopOperation))
            .putString(spEVTopOperationKey, JsonUtils2.toJson(chargingTopOperation))
            .putString(spTaxiTopOperationKey, JsonUtils2.toJson(taxiTopOperation))
    }

    /**
     * 根据业务类型获取顶部运营位缓存。
     */
    fun getTopBannerInfo(context: Context, appType: Int): TopBannerInfo? {
        val preferenceHelper = PreferenceHelper.getInstance(context, spFileName)
        // Only types 1, 2 and 5 map to the fuel, charging and taxi keys written by
        // saveTopOperations; for example, appType 3 returns null without reading any key.
        return when (appType) {
            1 -> JsonUtils2.fromJson(preferenceHelper.getString(spTopOperationKey), TopBannerInfo::class.java)
            2 -> JsonUtils2.fromJson(preferenceHelper.getString(spEVTopOperationKey), TopBannerInfo::class.java)
            5 -> JsonUtils2.fromJson(preferenceHelper.getString(spTaxiTopOperationKey), TopBannerInfo::class.java)
            else -> null
        }
    }

    /**
     * 保存结束页运营位缓存。
     */
    @JvmStatic
    fun saveEndOperations(context: Context, endOperation: Model?, chargingEndOperation: Model?) {
        // Both end-slot keys are overwritten together on each call.
        PreferenceHelper.getInstance(context, spFileName)
            .putString(spEndOperationKey, JsonUtils2.toJson(endOperation))
            .putString(spEVEndOperationKey, JsonUtils2.toJson(chargingEndOperation))
    }

    /**
     * 保存 LBS 运营位缓存。
     */
    @JvmStatic
    fun saveLbsOperations(context: Context, lbsOperation: Model?, chargingLbsOperation: Model?) {
        // Both LBS keys are overwritten together on each call.
        PreferenceHelper.getInstance(context, spFileName)
            .putString(spLbsOperationKey, JsonUtils2.toJson(lbsOperation))
            .putString(spEVLbsOperationKey, JsonUtils2.toJson(chargingLbsOperation))
    }

    /**
     * 清空缓存 SP。
     */
    @JvmStatic
    fun clearStore(context: Context) {
        // Removes every key in this file, including the guide advert and its presence flag.
        PreferenceHelper.getInstance(context, spFileName).clear()
    }

    /**
     * 将 H5 链接中的经纬度占位符替换为真实值。
     */
    fun appendLatLng(url: String): String? {
        // Null or empty input returns null rather than the input.
        if (TextUtils.isEmpty(url)) return null
        // With no known location, the URL is returned unchanged and the placeholder stays in it.
        val latLng = LocationManager.getInstance().latLng ?: return url
        val replacement = "lat=${latLng.latitude}&lng=${latLng.longitude}"
        // Every occurrence is replaced; for example, "a?#latlng#" with latitude 22.3 and longitude
        // 114.1 becomes "a?lat=22.3&lng=114.1".
        return url.replace("#latlng#".toRegex(), replacement)
    }

    /**
     * These are stored key names, so renaming one leaves data saved under the old name unread.
     */
    private const val spGuideAdvertKey = "sp_guide_advert"
    private const val spHasGuideAdvertKey = "has_guide_advert"
    private const val spTopOperationKey = "last_top_operation"
    private const val spEVTopOperationKey = "last_ev_top_operation"
    private const val spTaxiTopOperationKey = "last_taxi_top_operation"
    private const val spEndOperationKey = "last_end_operation"
    private const val spEVEndOperationKey = "last_ev_end_operation"
    private const val spLbsOperationKey = "last_lbs_operation"
    private const val spEVLbsOperationKey = "last_ev_lbs_operation"
}
