/*
 * Downloads a style payload by URL and hands it to listeners, keying each download by the URL with
 * its query string removed so that callers asking for the same key share one HTTP request.
 * download runs the request on the calling thread, and downloadInBackground runs the same steps in
 * a coroutine on the IO dispatcher. Both read the whole body into memory, check it against the md5
 * query parameter and then the version gate. After that, every waiting listener gets onSuccess or
 * onError. pendingTasks is the shared state: startOrJoin adds to it, while takeTasks and
 * cancelDownload remove from it.
 */
package com.cytavel.magiccube.net

import android.content.pm.PackageManager
import android.net.Uri
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.net.download.StreamingDownloadApi
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.utils.VersionUtils
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.log.logInfo
import com.cytavel.publicbundle.logger.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap

/**
 * 下载类
 */
class StyleDownloader {

    /**
     * Maps each query-stripped URL to the tasks waiting on it. While a key is present, a download
     * for it is treated as in flight, so a new request for it joins instead of starting.
     */
    val pendingTasks by lazy { ConcurrentHashMap<String, ArrayList<DownloadTask>>() }

    /**
     * Built on first use and reused by every later request, in both the blocking and the
     * background paths.
     */
    val httpClient by lazy {
        val api = MagicCubeApi()
        api.createOkHttpClient()
    }

    /**
     * Each callback receives the URL of the caller that started the download. onError carries a
     * status code from ActivityUtils.LoadStatus.DefaultReportTag.
     */
    interface DownloadListener2 {
        fun onSuccess(orgUrl: String, content: String)
        fun onError(orgUrl: String, status: Int)
    }

    /**
     * The call is set only on the task of the caller that started the request. Tasks that joined
     * keep a null call, so cancelling them only notifies their listener.
     */
    inner class DownloadTask {
        var listener: DownloadListener2? = null
        var call: Call? = null
    }

    private var cachedApiService: StreamingDownloadApi? = null
    /**
     * Built on the first read and cached in cachedApiService for later reads.
     */
    val apiService: StreamingDownloadApi
        get() {
            return cachedApiService ?: MagicCubeApi()
                .createRetrofit()!!
                .create(StreamingDownloadApi::class.java)
                .also { cachedApiService = it }
        }

    /**
     * Reports true only while the query-stripped key still has waiting tasks, meaning the download
     * has not yet finished or been cancelled.
     */
    fun isDownloading(url: String): Boolean {
        val cleanUrl = stripQuery(url)
        return cleanUrl != null && pendingTasks.containsKey(cleanUrl)
    }

    /**
     * Queues the task under cleanUrl and returns true when it starts the download, or false when it
     * joined one already in flight. The check and insert share the lock so two callers for the
     * same key cannot both start a request.
     */
    private fun startOrJoin(cleanUrl: String, task: DownloadTask): Boolean {
        synchronized(this) {
            if (pendingTasks.containsKey(cleanUrl)) {
                pendingTasks[cleanUrl]?.add(task)
                return false
            }
            val tasks = ArrayList<DownloadTask>()
            tasks.add(task)
            pendingTasks[cleanUrl] = tasks
            return true
        }
    }

    /**
     * Removes and returns the tasks waiting on cleanUrl. Removing under the lock before calling
     * listeners lets callbacks run outside the lock and lets a new download of the same key start
     * afresh.
     */
    private fun takeTasks(cleanUrl: String): ArrayList<DownloadTask>? {
        return synchronized(this) {
            pendingTasks.remove(cleanUrl)
        }
    }

    fun download(
        orgUrl: String,
        listener: DownloadListener2
    ) {
        // The query is stripped, so the same file requested with different md5 or version
        // parameters shares one download.
        val cleanUrl = stripQuery(orgUrl)
        if (cleanUrl == null) {
            listener.onError(orgUrl, ActivityUtils.LoadStatus.DefaultReportTag.urlErrorCode())
            return
        }
        // A joiner just waits for the first caller's result.
        val currentTask = DownloadTask()
        currentTask.listener = listener
        // A caller that joined returns here at once. Its listener is called later from the
        // starter's thread.
        if (!startOrJoin(cleanUrl, currentTask)) return

        var response: Response? = null
        var inputStream: InputStream? = null
        var md5InputStream: InputStream? = null
        try {
            val request: Request = Request.Builder()
                .url(cleanUrl)
                .build()
            val call = httpClient.newCall(request)
            // The call is stored before it runs so that cancelDownload can abort it mid-transfer.
            currentTask.call = call
            val byteArrayOutputStream = ByteArrayOutputStream()
            // Blocks until headers arrive. Network failures and cancellation throw, and the catch
            // below reports them as download errors.
            val execute = call.execute()
            response = execute
            // A missing body makes the non-null assertion throw, which is also reported as a
            // download error.
            val stream = execute.body()!!.byteStream()

            val buffer = ByteArray(1024)

            var len: Int
            // Copies in 1024-byte chunks until read returns -1, so the whole body ends up in
            // memory.
            while (stream.read(buffer).also { len = it } > -1) {
                byteArrayOutputStream.write(buffer, 0, len)
            }
            byteArrayOutputStream.flush()
            stream.close()

            // Two separate streams over copies of the same bytes: one is decoded to text, and the
            // other is hashed.
            inputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
            md5InputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuffer()
            var line: String? = ""
            // readLine drops line terminators, so "a\nb" becomes "ab" in json. The MD5 is still
            // computed over the raw bytes, including the newlines.
            while (bufferedReader.readLine().also { line = it } != null) stringBuilder.append(line)
            val json = stringBuilder.toString()

            // The MD5 is checked first, and the version gate applies only to a payload whose hash
            // matched.
            if (verifyMd5(orgUrl, md5InputStream.readBytes())) {
                Logger2.info("MD5验证成功")
                if (isVersionSupported(orgUrl)) {
                    logInfo("downloadStyleSync 下载成功：$cleanUrl")
                    // The tasks are removed before the listeners run, so a listener that downloads
                    // the same URL again starts a new request.
                    val list = takeTasks(cleanUrl)
                    list?.forEach {
                        it.listener?.onSuccess(
                            orgUrl,
                            json
                        )
                    }
                } else {
                    val list = takeTasks(cleanUrl)
                    list?.forEach {
                        it.listener?.onError(
                            orgUrl,
                            ActivityUtils.LoadStatus.DefaultReportTag.versionErrorCode()
                        )
                    }
                }
            } else {
                Logger2.info("MD5验证失败")
                val list = takeTasks(cleanUrl)
                list?.forEach {
                    it.listener?.onError(
                        orgUrl,
                        ActivityUtils.LoadStatus.DefaultReportTag.downloadErrorCode()
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // If cancelDownload already removed the key, this returns null and no second callback
            // is sent.
            val list = takeTasks(cleanUrl)
            list?.forEach {
                it.listener?.onError(
                    orgUrl,
                    ActivityUtils.LoadStatus.DefaultReportTag.downloadErrorCode()
                )
            }
        } finally {
            // The response is closed even on failure, which releases the connection.
            inputStream?.close()
            md5InputStream?.close()
            response?.close()
        }
    }

    // 异步下载
    fun downloadInBackground(
        orgUrl: String,
        listener: DownloadListener2
    ) {
        val cleanUrl = stripQuery(orgUrl)
        if (cleanUrl == null) {
            listener.onError(orgUrl, ActivityUtils.LoadStatus.DefaultReportTag.urlErrorCode())
            return
        }
        val currentTask = DownloadTask()
        currentTask.listener = listener
        if (!startOrJoin(cleanUrl, currentTask)) return
        // Listeners for background downloads are called on an IO dispatcher thread, not on the
        // caller's thread.
        GlobalScope.launch(Dispatchers.IO) {
            var response: Response? = null
            var inputStream: InputStream? = null
            var md5InputStream: InputStream? = null
            try {
                val request: Request = Request.Builder()
                    .url(cleanUrl)
                    .build()
                val call = httpClient.newCall(request)
                currentTask.call = call
                val byteArrayOutputStream = ByteArrayOutputStream()
                val execute = call.execute()
                response = execute
                val stream = execute.body()!!.byteStream()
                val buffer = ByteArray(1024)
                var len: Int
                while (stream.read(buffer).also { len = it } > -1) {
                    byteArrayOutputStream.write(buffer, 0, len)
                }
                byteArrayOutputStream.flush()
                stream.close()
                inputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                md5InputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                val stringBuilder = StringBuffer()
                var line: String? = ""
                while (bufferedReader.readLine().also { line = it } != null) stringBuilder.append(
                    line
                )
                val json = stringBuilder.toString()
                if (verifyMd5(orgUrl, md5InputStream.readBytes())) {
                    Logger2.info("MD5验证成功")
                    if (isVersionSupported(orgUrl)) {
                        val list = takeTasks(cleanUrl)
                        logInfo("downloadStyle 下载成功：$cleanUrl")
                        list?.forEach {
                            it.listener?.onSuccess(
                                orgUrl,
                                json
                            )
                        }
                    } else {
                        val list = takeTasks(cleanUrl)
                        list?.forEach {
                            it.listener?.onError(
                                orgUrl,
                                ActivityUtils.LoadStatus.DefaultReportTag.versionErrorCode()
                            )
                        }
                    }
                } else {
                    Logger2.info("MD5验证失败")
                    val list = takeTasks(cleanUrl)
                    list?.forEach {
                        it.listener
                            ?.onError(orgUrl, ActivityUtils.LoadStatus.DefaultReportTag.downloadErrorCode())
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                val list = takeTasks(cleanUrl)
                list?.forEach {
                    it.listener?.onError(
                        orgUrl,
                        ActivityUtils.LoadStatus.DefaultReportTag.downloadErrorCode()
                    )
                }
            } finally {
                inputStream?.close()
                md5InputStream?.close()
                response?.close()
            }
        }
    }

    /**
     * Drops every task for the key, cancels any call they hold and sends cancelCode to each
     * listener. The download thread's later takeTasks then finds nothing, so those listeners get
     * no second callback.
     */
    fun cancelDownload(orgUrl: String) {
        val cancelUrl = stripQuery(orgUrl)
        val list = pendingTasks[cancelUrl]
        pendingTasks.remove(cancelUrl)
        list?.forEach {
            it.call?.cancel()
            it.listener?.onError(orgUrl, ActivityUtils.LoadStatus.DefaultReportTag.cancelCode())
        }
    }
    fun stripQuery(orgUrl: String):String?{
        try {
            return orgUrl.split("?")[0]
        } catch (e: Exception) {
            Logger2.error("DSL问题${e.message}")
        }
        return null
    }

    /**
     * The md5 query parameter is lowercased before comparison, as Md5Utils gives lower-case hex;
     * without that parameter it is null and the check fails.
     */
    fun verifyMd5(orgUrl: String, json: ByteArray):Boolean{
        val retUrl = Uri.parse(orgUrl)
        val md5 = retUrl.getQueryParameter("md5")?.toLowerCase()
        // The bytes are decoded with the platform default charset before hashing. A missing md5
        // parameter leaves null, which never equals the hash, so the check fails.
        return (md5 == Md5Utils.md5(String(json)))
    }
    @Throws(PackageManager.NameNotFoundException::class)
    fun isVersionSupported(orgUrl: String):Boolean{
        val retUrl = Uri.parse(orgUrl)
        val svVersionStr = retUrl.getQueryParameter("sv_" + MagicCubeManager.systemCode2)?.toUpperCase()
        val supportVersion:Boolean
        if (svVersionStr.isNullOrBlank()) {
            supportVersion = isAppVersionAtLeast(retUrl.getQueryParameter("supportVersion")?.toUpperCase())
        } else {
           supportVersion = isAppVersionAtLeast(svVersionStr)
        }
         return supportVersion
    }
    @Throws(PackageManager.NameNotFoundException::class)
    fun isAppVersionAtLeast(svVersionStr: String?): Boolean {
        // Without an app context or a required version, the gate refuses.
        if(StyleManager.appContext==null || svVersionStr==null) return false
        val currentVersionArray = VersionUtils.getVersionName(StyleManager.appContext!!).split(".")
        val svVersionArray = svVersionStr.split(".")
        var index = 0
        // Compares part by part as integers, driven by the app version's parts. For app 5.12.0
        // against 5.10: 5 equals 5, then 12 is greater than 10, so true. For app 5.9 against 5.9.1
        // every compared part is equal, but the extra required part is above zero, so false.
        currentVersionArray.forEach { spVersionUnit ->
            if (svVersionArray.size > index) {
                // 当前版本号小于期望版本号，不满足期望版本
                if (spVersionUnit.toInt() < svVersionArray[index].toInt()) {
                    return false
                } else if (spVersionUnit.toInt() == svVersionArray[index].toInt()) {
                    // 继续判断版本
                } else {
                    // 当前版本比期望的新，跳出判断
                    return true
                }
                // index moves on only past equal parts. This leaves it pointing at the first
                // required part that was not compared.
                index++
            }
        }
        // Reached when all compared parts are equal; any extra required parts must then be zero.
        return svVersionArray.drop(index).all { it.toInt() == 0 }
    }
}
