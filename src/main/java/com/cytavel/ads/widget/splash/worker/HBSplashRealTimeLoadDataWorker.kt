/*
 * Prefetches splash ad assets for one ad unit as a WorkManager job. doWork parses the unit's
 * cached JSON from preferences and passes it to downloadAds, which stores a has-advert flag and
 * runs startDownWorker inside runBlocking. clearDeprecatedAndExistedFile then collects image,
 * video and button URLs, deletes stale files and returns only URLs not yet on disk. Every file is
 * named by the absolute hash code of its URL, and that same key links cleanup, the skip check and
 * the download.
 */
package com.cytavel.ads.widget.splash.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.bundlelibrary.scope.ScopeHolder
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.runBlocking

class HBSplashRealTimeLoadDataWorker(var context: Context, params: WorkerParameters) :
    Worker(context, params) {
    private val coroutineSupport by lazy {
        ScopeHolder()
    }
    override fun doWork(): Result {
        val adUnitId = inputData.getString("adUnitId")
        // Without an ad unit id there is no preference key to read, so the job fails.
        adUnitId ?: return Result.failure()
        val cache by Preference(adUnitId, "")
        if (TextUtils.isEmpty(cache)) {
            return Result.failure()
        }
        val items = JsonUtils.fromJson(cache, HBAdSourcesBean::class.java) ?: return Result.failure()
        return if (downloadAds(adUnitId, items)) Result.success() else Result.failure()
    }

    private fun downloadAds(adUnitId: String, adSourcesBean: HBAdSourcesBean?): Boolean {
        // Blocks the worker thread until the flag is stored and each download call has returned.
        return runBlocking(coroutineSupport.coroutineContext) {
            var cache by Preference(adUnitId + HASADV_TAG, false)
            logd("下载开屏广告数据")
            if (TextUtils.isEmpty(adUnitId) || adSourcesBean == null) {
                logd("开屏广告下载失败：")
                cache = false
                false
            } else {
                // The flag is stored as true before any file is fetched, and true is returned
                // whatever the downloads do.
                cache = true
                startDownWorker(adSourcesBean)
                true
            }
        }
    }

    suspend fun startDownWorker(adSourcesBean: HBAdSourcesBean?) {
        val list = clearDeprecatedAndExistedFile(adSourcesBean)
        if (list.isNullOrEmpty()) {
            logd("暂无需要下载的素材")
            return
        }
        for (url in list) {
            // Example: a URL whose hashCode is -12345 gets the key "12345".
            val key = abs(url.hashCode()).toString()
            HBDownloadManager.downloadFile(url, key)
        }
    }

    /**
     * 清空过期文件
     * @param adSourcesBean 广告数据
     * @return  需要下载的数据
     */
    private fun clearDeprecatedAndExistedFile(adSourcesBean: HBAdSourcesBean?): List<String>? {
        val dataList = adSourcesBean?.creative?.flatMap {
            if (it.withThirdPartner()) {
                arrayListOf<String>()
            } else {
                // An image URL takes precedence over a video URL; if neither exists, return null
                // leaves the whole function, so nothing is deleted or downloaded.
                val bannerUrl = it.modeSegment?.image?.url ?: it.modeSegment?.video?.videoUrl
                ?: return null
                val buttonUrl = it.ext?.openScreenConfig?.buttonImageUrl
                if (buttonUrl.isNullOrEmpty()) {
                    arrayListOf(bannerUrl)
                } else {
                    arrayListOf(bannerUrl, buttonUrl)
                }
            }
        } ?: ArrayList()
        val path = Setting.PATH ?: return dataList
        val downloadPath = File(path)
        // If the folder can't be listed, every URL is returned and no cleanup runs.
        val fileNames = downloadPath.list() ?: return dataList
        val newFiles = dataList.map { abs(it.hashCode()).toString() }
        val deleteFiles = fileNames subtract newFiles
        for (deleteFileName in deleteFiles) {
            logd("删除过期文件文件 $deleteFileName")
            val deleteFile = File(path, deleteFileName)
            deleteFile.delete()
        }
        // The check uses the listing taken before deletion, so files kept on disk are not fetched
        // again.
        return dataList.filter {
            val key = abs(it.hashCode()).toString()
            !fileNames.contains(key)
        }
    }

    companion object {
        val HASADV_TAG = "_hasAdvert"
    }
}
