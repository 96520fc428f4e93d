/*
 * Picks which home-page dialog and which top push advert to show, based on records of what was
 * already shown. Both records are read from preferences as JSON when the object is built, are kept
 * as in-memory lists, and are written back after each save. The dialog choice runs in tiers:
 * unshown deposit-free dialogs (businessConfig 1) come first, then cached ones whose guid still
 * passes the SharedPrefsUtil show counter, then car dialogs (businessConfig 2) for the given
 * bikeType. Callers should call saveShowDialogInfo or saveShowPushInfo after showing an item so
 * that the next filter call skips it.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.cache

import android.content.Context
import android.text.TextUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomeDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomePageBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomePushInfo
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.publicbundle.util.SharedPrefsUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Both lists are loaded once here, so preference changes made elsewhere are not seen until a new
 * instance is created.
 */
class CacheManager(var context: Context) {

    /**
     * 已展示首页Push广告位 缓存
     */
    private var showPushCacheInfoList: ArrayList<PushCacheInfo> = getPushCache(context)

    /**
     * 已展示首页投放弹窗 缓存
     */
    private var showMainDialogCacheInfoList: ArrayList<MainDialogCacheInfo> = getMainDialogCache(context)

    /**
     * 匹配 符合 条件的弹窗
     */
    fun filterHomeDialogInfo(homeDialogInfoList: List<HomeDialogInfo>?, bikeType: Int): HomeDialogInfo? {
        // Returns early without pruning the dialog cache.
        if (homeDialogInfoList == null || homeDialogInfoList.isEmpty()) {
            return null
        }

        //优先级：免押 -> 默认策略 -> 车
        //每个guid标识的弹窗，都应该有机会展示一次
        cleanExpiredDialogInfo(homeDialogInfoList)


        // Keeps the server order, so the first unseen deposit-free dialog in the list wins.
        val homeDialogInfoListOfFully = ArrayList<HomeDialogInfo>()//免押弹窗列表
        homeDialogInfoList.forEach {
            if (it.businessConfig == 1) {
                homeDialogInfoListOfFully.add(it)
            }
        }

        //优先判断免押
        homeDialogInfoListOfFully.forEach {
            // Matching uses data-class equality on guid, type and maxCount. A cached (g1, 99, 3)
            // does not match a dialog g1 whose viewCount is now 5, so that dialog counts as unseen
            // and is returned.
            if (!containsList(it, 99)) {
                return it
            }
        }

        // Walks the cache in stored order, which saveShowDialogInfo moves a shown entry to the end
        // of. The counter check uses the maxCount stored in the cache, not the server's current
        // viewCount.
        showMainDialogCacheInfoList
                .filter { it.type == 99 }//筛选免押弹窗的缓存
                .forEach {
                    if (isShow(99, it.guid, it.maxCount)) {//ui层判断，判断此guid 的投放是否在展示周期内展示过 (未过期则不展示)
                        homeDialogInfoListOfFully.forEach { dialogInfo ->
                            if (dialogInfo.messageGuid == it.guid) {//匹配guid， 匹配上就弹出来
                                return dialogInfo
                            }
                        }
                    }
                }

        // 99 marks the deposit-free type, the same value that saveShowDialogInfo stores for
        // businessConfig 1.
        if (bikeType == 99) {
            return null//免押已弹完，该用户为免押车，故此处不弹车对应的投放
        }

        //当前展示周期未超出展示次数
        if (isShow(bikeType, null, 1)) {
            // Reached only while the per-bikeType counter (limit 1) allows a show, so every car
            // dialog for one bikeType shares that single counter.
            val homeDialogInfoListOfCar = ArrayList<HomeDialogInfo>()
            //车的业务配置
            homeDialogInfoList.forEach {
                if (it.businessConfig == 2) {
                    homeDialogInfoListOfCar.add(it)
                }
            }
            //筛选与当前车匹配的弹窗
            val carDialogInfoList = ArrayList<HomeDialogInfo>()
            homeDialogInfoListOfCar.forEach {
                val carSupportList = it.businessConfigDetail //支持的车类型
                // A car dialog with no supported bike types is never chosen.
                if (null == carSupportList || carSupportList.isEmpty()) {
                    return@forEach
                } else {
                    if (carSupportList.contains(bikeType)) {
                        carDialogInfoList.add(it)
                    }
                }
            }

            //匹配默认策略
            //车的默认策略
            carDialogInfoList.forEach {
                if (!containsList(it, bikeType)) {
                    return it
                }
            }

            //筛选车的缓存
            val carCacheInfoList = ArrayList<MainDialogCacheInfo>()
            // Collects cached car entries of every bike type, but only guids that are in
            // carDialogInfoList can match below.
            showMainDialogCacheInfoList.forEach {
                if (it.type != 99) {//筛选车的弹窗缓存
                    carCacheInfoList.add(it)
                }
            }
            //车的配置弹窗
            carCacheInfoList.forEach {//遍历缓存弹窗
                // The outer loop is over the cache, so cache order, not server order, decides the
                // winner.
                carDialogInfoList.forEach { dialogInfo ->//遍历与车匹配的弹窗信息
                    if (dialogInfo.messageGuid == it.guid) {//匹配guid
                        return dialogInfo//弹窗
                    }
                }
            }

        }


        return null
    }

    /**
     * Keeps only cache entries whose guid is still in the server list. An entry is added once for
     * each matching dialog, so a messageGuid that appears twice in the list duplicates it. The
     * change stays in memory until saveShowDialogInfo persists it.
     */
    private fun cleanExpiredDialogInfo(homeDialogInfoList: List<HomeDialogInfo>) {
        val filterList = ArrayList<MainDialogCacheInfo>()
        showMainDialogCacheInfoList.forEach {
            homeDialogInfoList.forEach { dialogInfo ->
                //匹配旧的策略guid ,筛选出有效的，再次保存
                if (it.guid == dialogInfo.messageGuid) {
                    filterList.add(it)
                }
            }
        }

        showMainDialogCacheInfoList = filterList
    }

    /**
     * 保存展示的 弹窗
     */
    fun saveShowDialogInfo(dialogInfo: HomeDialogInfo, type: Int) {
        var bipType = type
        // A deposit-free dialog is always stored under type 99, whatever type the caller passed.
        if (dialogInfo.businessConfig == 1) {
            bipType = 99
        }

        // Removing the first equal entry and then adding it moves it to the end of the list, which
        // changes the cache-order loops in filterHomeDialogInfo.
        if (containsList(dialogInfo, bipType)) {
            showMainDialogCacheInfoList.remove(formatCache(dialogInfo, bipType))
        }

        showMainDialogCacheInfoList.add(formatCache(dialogInfo, bipType))
        saveTips(bipType, dialogInfo.messageGuid)
        // Writes the whole in-memory list, including any pruning done by cleanExpiredDialogInfo.
        putMainDialogCache(context, showMainDialogCacheInfoList)
    }


    private fun containsList(dialogInfo: HomeDialogInfo, bipType: Int): Boolean {
        return showMainDialogCacheInfoList.contains(formatCache(dialogInfo, bipType))
    }

    private fun formatCache(dialogInfo: HomeDialogInfo, bipType: Int): MainDialogCacheInfo {
        val cacheInfo = MainDialogCacheInfo()
        cacheInfo.guid = dialogInfo.messageGuid
        cacheInfo.type = bipType
        cacheInfo.maxCount = dialogInfo.viewCount
        return cacheInfo
    }

    /**
     * 免押弹窗 次数判断
     */
    private fun isShow(bipType: Int, guid: String?, maxCount: Int): Boolean {

        // Type 99 counters are keyed per guid, and a null guid becomes the suffix "null" through
        // string concatenation. Other types are keyed by the type number with a fixed limit of 1,
        // so guid and maxCount are ignored for them.
        return if (bipType == 99) {
            //免押
            SharedPrefsUtil.canShow(context,
                    "last_freedeposit_ridecard_count" + guid,
                    "last_freedeposit_ridecard_time" + guid,
                    maxCount)
        } else {
            SharedPrefsUtil.canShow(context,
                    "last_freedeposit_ridecard_count" + bipType,
                    "last_freedeposit_ridecard_time" + bipType,
                    1)
        }
    }

    /**
     * 免押弹窗 次数记录
     */
    private fun saveTips(bipType: Int, guid: String?) {
        // These keys must match those in isShow, or recorded shows would never limit display.
        if (bipType == 99) {
            //免押
            SharedPrefsUtil.recordShow(context,
                    "last_freedeposit_ridecard_count" + guid,
                    "last_freedeposit_ridecard_time" + guid)
        } else {
            SharedPrefsUtil.recordShow(context,
                    "last_freedeposit_ridecard_count" + bipType,
                    "last_freedeposit_ridecard_time" + bipType)
        }
    }

    private fun putMainDialogCache(context: Context, cacheInfos: ArrayList<MainDialogCacheInfo>) {
        val json = JsonUtils2.toJson(cacheInfos)
        PreferenceHelper.getInstance(context, "sp_home_main_dialog").putString("home_main_dialog_info", json)
    }


    private fun getMainDialogCache(context: Context): ArrayList<MainDialogCacheInfo> {
        val json = PreferenceHelper.getInstance(context, "sp_home_main_dialog").getString("home_main_dialog_info")
        // An empty or missing preference gives an empty list.
        return if (TextUtils.isEmpty(json)) {
            ArrayList()
        } else ArrayList(JsonUtils2.fromJsonList(json, MainDialogCacheInfo::class.java))
    }


    private fun getPushCache(context: Context): ArrayList<PushCacheInfo> {
        val json = PreferenceHelper.getInstance(context, "sp_home_top_push").getString("home_top_push_info")
        return if (TextUtils.isEmpty(json)) {
            ArrayList()
        } else ArrayList(JsonUtils2.fromJsonList(json, PushCacheInfo::class.java))
    }

    /**
     * The new entry stays in the in-memory list even if it is already expired. Only the stored
     * copy is filtered.
     */
    fun saveShowPushInfo(showCacheInfo: HomePushInfo) {
        val info = PushCacheInfo()
        info.guid = showCacheInfo.guid
        info.activityEndTime = showCacheInfo.activityEndTime
        showPushCacheInfoList.add(info)
        cleanExpiredPushCache()
    }

    private fun cleanExpiredPushCache() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val filterList = ArrayList<PushCacheInfo>()
        showPushCacheInfoList.forEach {
            // An entry with no end time is left out of the stored copy.
            if (it.activityEndTime == null) {
                return@forEach
            }
            try {
                val end = dateFormat.parse(it.activityEndTime)
                // An end time exactly equal to now is still kept.
                if (end.time >= System.currentTimeMillis()) {//未过期的才写入本地
                    filterList.add(it)
                }
            } catch (e: ParseException) {
                // An entry whose date cannot be parsed is only logged and is left out of the
                // stored copy.
                Logger2.e(e.toString())
            }

        }
        //把过期的删除，再缓存下
        putPushCache(context, filterList)
    }

    /**
     * Returns the first advert, in list order, whose guid and end time pair is not in memory. If
     * an advert's end time changes, it counts as unseen again.
     */
    fun filterHomePushInfo(homePushInfoList: List<HomePushInfo>?): HomePushInfo? {
        if (homePushInfoList == null || homePushInfoList.isEmpty()) {
            return null
        }

        homePushInfoList.forEach {
            val cacheInfo = PushCacheInfo()
            cacheInfo.guid = it.guid
            cacheInfo.activityEndTime = it.activityEndTime

            if (!showPushCacheInfoList.contains(cacheInfo)) {
                return it
            }
        }

        return null
    }

    private fun putPushCache(context: Context, cacheInfos: List<PushCacheInfo>) {
        val json = JsonUtils2.toJson(cacheInfos)
        PreferenceHelper.getInstance(context, "sp_home_top_push").putString("home_top_push_info", json)
    }

    /**
     * Shared by all instances. This class does not read it.
     */
    companion object {
        var homePageBean: HomePageBean? = null

        var isShow: Boolean = false
    }
}
