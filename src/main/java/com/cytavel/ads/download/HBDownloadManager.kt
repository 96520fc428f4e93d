/*
 * Schedules one-off WorkManager jobs and downloads a file into a local directory. downloadFile
 * awaits the Retrofit response body. writeResponseBodyToDisk then streams it on the IO dispatcher
 * into a file named by the current millisecond time and renames it to the requested name. A
 * failure along this path gives false instead of an exception.
 */
package com.cytavel.ads.download

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.await

/**
 * 广告下载管理器
 */
object HBDownloadManager {

    /**
     * Holds the most recently built request, and each startWorker call replaces it.
     */
    var requestBuild: OneTimeWorkRequest? = null

    private val TAG = "HBDownloadManager"

    const val ADUNIT_ID: String = "adUnitId"
    const val CACHE_PATH = "cachePath"

    /**
     * 启动后台下载任务
     */
    fun startWorker(data: Data?, workerClass: Class<out ListenableWorker>) {
        // Input data is attached only when it is non-null; otherwise the worker gets empty input.
        requestBuild = OneTimeWorkRequest.Builder(workerClass)
            .apply {
                data?.let {
                    setInputData(data)
                }
            }
            .build()

        WorkManager.getInstance(AdsUtil.app).enqueue(requestBuild!!)

    }


    /**
     * 下载广告文件
     */
    suspend fun downloadFile(url: String?, fileName: String?, path: String? = Setting.PATH): Boolean {
        logd("开始下载广告 $url")
        // Errors from the request or from await, such as a non-2xx response raised by Retrofit's
        // await, are logged and turned into false.
        return try {
            val responseBody =
                ServiceFactory.downloadService.downloadFileWithDynamicUrlSync(url).await()
            val result = writeResponseBodyToDisk(responseBody, fileName, path)

            logd(if (result) "下载成功" else "下载失败")
            result
        } catch (e: Exception) {
            e.message?.let { logd(it) }
            false
        }
    }

    /**
     * 保存文件
     */
    private suspend fun writeResponseBodyToDisk(
        body: ResponseBody,
        realFileName: String?,
        path: String?
    ): Boolean {
        //检查是否有缓存目录
        if (path.isNullOrEmpty()) {
            // With no target directory, nothing is written and the result is false.
            return false
        }
        return withContext(Dispatchers.IO) {
            // The temporary timestamp name means the final name appears only after the whole body
            // has been copied.
            val file = File(path, System.currentTimeMillis().toString())
            try {
                val inputStream = body.byteStream()
                val outputStream: OutputStream = FileOutputStream(file)

                return@withContext try {
                    // Copies in 4096-byte chunks until read returns -1. A 10000-byte body takes
                    // reads of 4096, 4096 and 1808 bytes.
                    val fileReader = ByteArray(4096)

                    while (true) {
                        val read = inputStream.read(fileReader)

                        if (read == -1) {
                            break
                        }

                        outputStream.write(fileReader, 0, read)
                    }

                    outputStream.flush()

                    val newFile = File(path, realFileName).path
                    //改名
                    return@withContext (FileUtils.renameFile(
                        file.path,
                        newFile
                    ))

                } catch (e: IOException) {
                    logd("IOException: " + e.message)
                    false
                } finally {
                    // Both streams are closed whether the copy succeeded or threw.
                    inputStream.close()
                    outputStream.close()
                }
            } catch (e: IOException) {
                // Reached when the output file cannot be opened, for example when the directory
                // does not exist.
                body.close()
                false
            }
        }
    }


}
