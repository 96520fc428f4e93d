/*
 * Fetches the splash advert configuration in a background WorkManager job, stores the top, end and
 * guide entries, and caches each guide ad's media file on disk. doWork calls cleanExpiredFiles
 * first, which both deletes files no longer listed and fills downloadFiles with one target per ad
 * in list order; the download loop then reads downloadFiles by the same index, so that order of
 * calls is required. downloadFile writes to a temporary file and renames it, so a target file only
 * exists once fully written. startDownload enqueues the job under a unique name.
 */
package com.cytavel.advertbundle.splash.worker

import android.content.Context
import android.os.Environment

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.splash.model.api.SplashAdvertRequest
import com.cytavel.advertbundle.splash.model.entity.AdInfo
import com.cytavel.advertbundle.utils.AdvertStore
import com.cytavel.advertbundle.utils.AdvertStore2
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.publicbundle.util.FileUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.publicbundle.util.SharedPrefsUtil

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.OkHttpClient
import okhttp3.Request

import org.apache.commons.io.FilenameUtils

class AdvertDownloadWorker(var context: Context, params: WorkerParameters) :
    Worker(context, params) {

    /**
     * Directory holding the cached ad media; cleanup and downloads both resolve file names against
     * it.
     */
    private val filePath: String = FileUtils.getFilePath(context, Environment.DIRECTORY_DCIM)

    /**
     * One entry per guide ad, in the same order as the ad list, filled only by cleanExpiredFiles.
     */
    private val downloadFiles = ArrayList<File>()
    override fun doWork(): Result {
        Logger2.info(TAG, "获取广告信息,后续独立接口调用！！！")
        try {
            //下载广告
            val mCall =
                AdvertNetClient.getPlatformService(AdRequestService::class.java)
                    .loadSplashAdvert(SplashAdvertRequest())
            val execute = mCall.execute()
            if (execute.isSuccessful) {
                val response = execute.body()
                // A missing or unsuccessful body still reports success, so the stored adverts stay
                // as they were and nothing is downloaded.
                if (response == null || !response.isSuccess) {
                    return Result.success()
                }

                //顶部操作
                AdvertStore2.saveTopOperations(
                    context,
                    response.data?.posInfo,
                    response.data?.evPosInfo,
                    response.data?.taxiPosInfo
                )
                //底部操作
                AdvertStore2.saveEndOperations(
                    context,
                    response.data?.endPosInfo,
                    response.data?.evEndPosInfo
                )

                var ads = response.data?.guideInfo
                // The guide list is stored as JSON even when null or empty, replacing what was
                // saved before.
                AdvertStore.saveGuideAdvert(context, JsonUtils2.toJson(ads))

                // Must run before the loop, which reads downloadFiles at the same index as ads.
                cleanExpiredFiles(ads)
                if (ads?.isNotEmpty() == true) {
                    for (index in ads.indices) {
                        val ad = ads[index]
                        if (!downloadFiles[index].exists()) {
                            // mediaType 2 takes the video URL and any other value the high-quality
                            // image URL; a null URL becomes empty and that ad is skipped.
                            val url = if (ad.mediaType == 2) ad.videoUrl
                                ?: "" else ad.highQualityImgUrl ?: ""
                            if (url.isEmpty()) {
                                continue
                            }
                            Logger2.info(TAG, "开始下载广告$index")
                            downloadFile(url, downloadFiles[index])
                        }
                    }
                }
            }

            return Result.success()
        } catch (e: Exception) {
            Logger2.error(TAG, e.message)
            return Result.failure()
        }
    }

    /**
     * Keeps only files named after the current ads. For example, if the directory holds a.mp4 and
     * b.jpg and the only ad has contentId ".../a.mp4", FilenameUtils.getName yields "a.mp4", so
     * b.jpg is deleted. With a null or empty list every file in the directory is deleted.
     */
    private fun cleanExpiredFiles(list: List<AdInfo>?) {

        val files = File(filePath).listFiles()
        if (list?.isNotEmpty() == true) {
            for (ad in list) {
                val adFile = File(filePath, FilenameUtils.getName(ad.contentId))
                downloadFiles.add(adFile)
            }
        }
        val subtract = files.subtract(downloadFiles)
        for (file in subtract) {

            Logger2.info(TAG, "过期文件文件名" + file.name)
            // Removes the preference values stored under these two prefixes joined with the
            // deleted file's name.
            SharedPrefsUtil.remove(
                context,
                "last_freedeposit_ridecard_count" + file.name,
                "last_freedeposit_ridecard_time" + file.name
            )
            file.delete()
        }
    }

    private fun downloadFile(url: String, file: File) {
        if (file.exists()) {
            return
        }

        val name = file.name
        val bytes = name.toByteArray(charset("utf-8"))
        // The temporary name is derived from the target name, so a temp file left by an earlier
        // attempt is found and deleted before writing again.
        val tmpDownload = ByteStrings.encode(bytes, 0, bytes.size)
        val mTmpFile = File(filePath, tmpDownload)
        if (mTmpFile.exists()) {
            mTmpFile.delete()
        }

        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        // 下面开始下载
        val request = Request.Builder().url(url).build()
        // An exception thrown here is outside the try below, so it reaches doWork and ends the
        // whole job with failure, skipping any remaining ads.
        val response = OkHttpClient.Builder().build().newCall(request).execute()

        if (!response.isSuccessful) {
            Logger2.info(TAG, ">>>下载失败")
            // Closed here because this path returns before the try whose finally closes the body
            // stream.
            response.close()
            return
        }

        try {
            val body = response.body()
            if (body == null) {
                Logger2.info(TAG, ">>>下载失败")
                return
            }
            val totalBytes: Long = body.contentLength()

            val buf = ByteArray(1024 * 4) //缓冲区
            var downloadBytes = 0L //已下载量
            inputStream = body.byteStream()
            outputStream = FileOutputStream(mTmpFile)

            var length = 0
            do {
                length = inputStream.read(buf)
                if (length <= 0)
                    break
                outputStream.write(buf, 0, length)
                downloadBytes += length
                // Percentage for logging only, for example 2048 of 8192 bytes gives 25.
                val process = (downloadBytes * 1.0f / totalBytes * 100).toInt()
                Logger2.info(TAG, ">>>正在下载 $process")
            } while (true)

            outputStream.flush()

            // Renaming only after the full copy means doWork's exists check never treats a partly
            // written file as finished.
            FileUtils.renameFile(mTmpFile.path, file.path)

            Logger2.info(TAG, ">>>下载完成")
        } catch (e: IOException) {
            // IOExceptions from the copy are logged and swallowed, so doWork moves on to the next
            // ad.
            Logger2.info(TAG, ">>>下载失败---$e")

            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                Logger2.info(TAG, ">>>下载失败---$e")

                e.printStackTrace()
            }

        }


    }


    companion object {
        private val TAG = AdvertDownloadWorker::class.java.name

        /**
         * 加入唯一的广告下载任务，已有任务时保留原任务
         */
        @JvmStatic
        fun startDownload() {
            val build = OneTimeWorkRequest.Builder(AdvertDownloadWorker::class.java).build()
            WorkManager.getInstance(AdvertSdk.application)
                .beginUniqueWork(
                    "download",
                    ExistingWorkPolicy.KEEP, build
                )
                .enqueue()
        }


    }

}
