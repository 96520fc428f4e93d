/*
 * Background job that preloads splash ad assets for one ad unit: it fetches ads over the network,
 * records in preferences whether a matching ad source came back, deletes cached files no longer
 * referenced, then downloads assets not yet on disk. Files are named by the absolute hash code of
 * their URL, and the cleanup, the existence check and the download all depend on that one scheme.
 */
package com.cytavel.ads.widget.splash.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.bundlelibrary.scope.ScopeHolder
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.runBlocking

class HBSplashLoadDataWorker(var context: Context, params: WorkerParameters) : Worker(context, params) {

    private val coroutineSupport by lazy { ScopeHolder() }
    private val TAG = "HBSplashLoadDataWorker"
    override fun doWork(): Result {
        // A missing unit id fails without any request; otherwise the result reflects only the ad
        // request, not the downloads.
        val adUnitId = inputData.getString("adUnitId") ?: return Result.failure()
        val success = requestAndDownload(adUnitId)
        return if (success) Result.success() else Result.failure()
    }

    private fun requestAndDownload(adUnitId: String) = runBlocking(coroutineSupport.coroutineContext) {
        logd("请求开屏广告接口")
        val mutableMapOf = mapOf(adUnitId to hashMapOf("preload" to true))
        val adsResp = AdsRepository.loadAds(Tactics.ReadNet, true, mutableMapOf, null, adUnitId) ?: return@runBlocking false
        if (!adsResp.isSuccess) {
            logd("开屏广告接口失败：errorCode:${adsResp.code}---message:${adsResp.msg}")
            return@runBlocking false
        }
        val adContent = adsResp.data
        val adSourcesBean: HBAdSourcesBean? = adContent?.adm?.firstOrNull { adSourcesBean -> adSourcesBean.impid == adUnitId }
        // Stored under the unit id plus HASADV_TAG; it is written false when no source's impid
        // matches, so a stale true is cleared.
        var cache by Preference(adUnitId + HASADV_TAG, false)
        cache = adSourcesBean != null
        startDownWorker(adSourcesBean)
        return@runBlocking true
    }

    suspend fun startDownWorker(adSourcesBean: HBAdSourcesBean?) {
        val downloadList = clearDeprecatedAndExistedFile(adSourcesBean)
        if (downloadList.isNullOrEmpty()) {
            logd("暂无需要下载的素材")
            return
        }
        for (item in downloadList) {
            val filename = abs(item.hashCode()).toString()
            HBDownloadManager.downloadFile(item, filename)
        }
    }

    // 删除本地已不需要的素材文件，返回尚未下载的素材地址
    private fun clearDeprecatedAndExistedFile(adSourcesBean: HBAdSourcesBean?): List<String>? {
        // Third-party creatives add no URLs; a creative with neither an image nor a video URL
        // returns null from the whole function, so nothing is cleaned or downloaded.
        val toList = adSourcesBean?.creative?.flatMap { creative ->
            if (creative.withThirdPartner()) {
                arrayListOf<String>()
            } else {
                val url: String = creative.modeSegment?.image?.url ?: creative.modeSegment?.video?.videoUrl ?: return null
                val buttonImageUrl: String? = creative.ext?.openScreenConfig?.buttonImageUrl
                if (buttonImageUrl != null && !TextUtils.isEmpty(buttonImageUrl)) arrayListOf(url, buttonImageUrl) else arrayListOf(url)
            }
        }
        // With no matching source the list is empty, so the loop below deletes every file in the
        // directory.
        val downloadList = toList ?: mutableListOf()
        val dir = Setting.PATH ?: return downloadList
        val existedFilenameList = File(dir).list() ?: return downloadList
        val mutableListOf = downloadList.flatMap { arrayListOf(abs(it.hashCode()).toString()) }
        // Any cached file whose name is not the hash of a current URL is deleted; for example, a
        // URL hashing to -42 keeps the file named 42.
        for (fileName in existedFilenameList.subtract(mutableListOf)) {
            logd("删除过期文件文件 $fileName")
            File(dir, fileName).delete()
        }
        return downloadList.filterNot { existedFilenameList.contains(abs(it.hashCode()).toString()) }
    }

    companion object {
        val HASADV_TAG = "_hasAdvert"
    }
}
