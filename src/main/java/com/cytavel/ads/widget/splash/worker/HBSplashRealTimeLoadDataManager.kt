/*
 * Downloads the assets of a single creative into a directory, which defaults to Setting.PATH, and
 * skips those already present under the same hash-of-URL names the preload worker uses; unlike the
 * worker, it deletes nothing.
 */
package com.cytavel.ads.widget.splash.worker

import android.text.TextUtils
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import java.io.File
import kotlin.math.abs

class HBSplashRealTimeLoadDataManager {

    /**
     * A null or empty path skips the existence check, so every URL is passed on with that path.
     */
    suspend fun downloadFirstAds(creative: HBAdCreativeBean, path: String? = Setting.PATH) {
        val downloadList = getDownloadList(creative, path)
        if (downloadList.isNullOrEmpty()) {
            logd("暂无需要下载的素材")
            return
        }
        downloadAdsFile(downloadList, path)
    }

    private suspend fun downloadAdsFile(downloadList: List<String>, filePath: String? = Setting.PATH) {
        var index = 0
        val startTime = System.currentTimeMillis()
        for (item in downloadList) {
            val filename = abs(item.hashCode()).toString()
            val downloadFile = HBDownloadManager.downloadFile(item, filename, filePath)
            if (downloadFile) {
                index++
            }
        }
    }

    private fun getDownloadList(creative: HBAdCreativeBean, filePath: String? = Setting.PATH): List<String>? {
        val downloadList = if (creative.withThirdPartner()) arrayListOf<String>() else {
            // The image URL wins over the video URL; with neither, null is returned and
            // downloadFirstAds stops.
            val url = creative.modeSegment?.image?.url ?: creative.modeSegment?.video?.videoUrl ?: return null
            val buttonImageUrl = creative.ext?.openScreenConfig?.buttonImageUrl
            if (buttonImageUrl != null && !TextUtils.isEmpty(buttonImageUrl)) arrayListOf(url, buttonImageUrl) else arrayListOf(url)
        }
        if (filePath.isNullOrEmpty()) {
            return downloadList
        }
        val existedFilenameList = File(filePath).list() ?: return downloadList
        // Keeps only URLs whose absolute hash code, as a string, is not already a file name in the
        // directory.
        return downloadList.filterNot { existedFilenameList.contains(abs(it.hashCode()).toString()) }
    }
}
