package com.cytavel.middle.securitycenter.audiorecord

import android.os.SystemClock
import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.middle.securitycenter.audio.RecordConfig
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.db.AudioRecordRepository
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.util.FileUtils2
import com.cytavel.publicbundle.logger.Logger2
import java.io.File
import java.util.Date
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object AudioUploader {
    private val scope = ScopeHolder()
    /**
     * Shared by every provider instance and null until the first successful fetch.
     */
    private var cachedToken: OSSFederationToken? = null
    private var lastRefreshTime = 0L

    private const val OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com"
    private const val BUCKET_NAME = "avenger-safe-data"
    /**
     * 90 days in milliseconds is 7,776,000,000, which overflows Int, so the first factor is a
     * Long.
     */
    private const val EXPIRATION_TIME_MS = 90L * 24 * 60 * 60 * 1000
    private const val CONNECTION_TIMEOUT_MS = 15 * 1000
    private const val MAX_CONCURRENT_REQUESTS = 5
    private const val MAX_ERROR_RETRY = 2
    /**
     * A new token is fetched at most once per 10 s; calls inside that window get the cached one.
     */
    private const val TOKEN_REFRESH_INTERVAL_MS = 10 * 1000L

    // 每次访问都会创建新的凭证提供者
    private val CredentialProvider: OSSFederationCredentialProvider
        get() = object : OSSFederationCredentialProvider() {
            // Called by the OSS SDK when it needs credentials. This may return null if no fetch
            // has ever succeeded.
            override fun getFederationToken(): OSSFederationToken? {
                val currentTime = SystemClock.elapsedRealtime()
                // 仅当超过刷新间隔时才请求新令牌
                if (currentTime - lastRefreshTime > TOKEN_REFRESH_INTERVAL_MS) {
                    val tokenResponse = SecurityCenterRepository.getOssUploadToken()
                    if (tokenResponse?.isSuccess == true) {
                        tokenResponse.data?.let {
                            // Stamped only on success, so a failed fetch is retried on the next
                            // call instead of waiting 10 s.
                            lastRefreshTime = currentTime

                            Logger2.info("get token from server expiration=" + it.expiration)
                            // The server expiration is in milliseconds and the token takes
                            // seconds, e.g. 5,000,000 becomes 5,000.
                            cachedToken = OSSFederationToken(
                                it.accessKeyId,
                                it.accessKeySecret,
                                it.securityToken,
                                it.expiration / 1000
                            )
                            return cachedToken
                        }
                    }
                }
                Logger2.info("get token from cache expiration =" + cachedToken?.expiration)
                // 返回缓存的令牌（未超过刷新间隔或请求失败时）
                return cachedToken
            }
        }

    /**
     * One client for the whole process, built on first upload.
     */
    private val ossClientLazy: OSS by lazy {
        val config = ClientConfiguration().apply {
            connectionTimeout = CONNECTION_TIMEOUT_MS
            socketTimeout = CONNECTION_TIMEOUT_MS
            maxConcurrentRequest = MAX_CONCURRENT_REQUESTS
            maxErrorRetry = MAX_ERROR_RETRY
        }

        OSSClient(Utils.getApp(), OSS_ENDPOINT, CredentialProvider, config)
    }

    /**
     * Runs on IO and resumes with only the items that uploaded. An empty input resumes at once
     * with an empty list.
     */
    suspend fun doUpload(targetList: List<AudioRecordEntity>): List<AudioRecordEntity> =
        suspendCoroutine { continuation ->
            scope.launch(Dispatchers.IO) {
                Logger2.info("doUpload count =${targetList.size} ...")
                if (targetList.isEmpty()) {
                    continuation.resume(emptyList())
                    return@launch
                }
                val uploadSuccessList = arrayListOf<AudioRecordEntity>()
                // The file still being recorded is skipped. Missing files lose their DB row.
                // Per-item failures never stop the loop.
                targetList.forEach { item ->
                    if (item.path == AudioRecorder.currentTask?.filePath) {
                        Logger2.debug("doUpload ignore current recoding path =${item.path}")
                    } else {
                        val file = File(item.path)
                        if (!file.exists()) {
                            Logger2.error("doUpload path =${item.path} not exists delete form db")
                            AudioRecordRepository.deleteByPath(item.path)
                        } else {
                            // A duration of zero, or one past the split interval plus 2000 ms of
                            // slack, is measured again from the file. With a 60000 ms interval,
                            // anything over 62000 is rechecked.
                            if (item.duration == 0 || item.duration > RecordConfig.getInstance().splitInterval + 2000) {
                                item.duration = FileUtils2.getVideoDuration(item.path)
                                // 100 ms or less counts as an empty recording, so both the file
                                // and its row are removed.
                                if (item.duration <= 100) {
                                    Logger2.error("doUpload path =${item.path} real duration=${item.duration} so delete")
                                    file.delete()
                                    AudioRecordRepository.deleteByPath(item.path)
                                    return@forEach
                                }
                            }
                            // An upload error only drops this item from the result and the DB
                            // record stays unchanged.
                            val result = try {
                                uploadFile(item)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                            // The result is the object's eTag. Status 1 marks the record as
                            // uploaded.
                            if (!TextUtils.isEmpty(result)) {
                                item.apply {
                                    uploadStatus = 1
                                    ossResult = result!!
                                }
                                AudioRecordRepository.updateRecord(item)
                                uploadSuccessList.add(item)
                            }
                        }
                    }
                }

                Logger2.debug("doUpload count =${uploadSuccessList.size} finish ---")
                continuation.resume(uploadSuccessList)
            }
        }


    /**
     * Suspends until OSS answers, then resumes with the eTag or throws the SDK exception.
     */
    private suspend fun uploadFile(item: AudioRecordEntity) = suspendCancellableCoroutine { continuation ->
        val objectMetadata = ObjectMetadata().also {
            try {
                // MD5 is best effort. If it can't be computed, the header is left unset.
                it.contentMD5 = BinaryUtil.calculateBase64Md5(item.path)
            } catch (t: Throwable) {
            }
            it.expirationTime = Date(System.currentTimeMillis() + EXPIRATION_TIME_MS)
        }
        val name = File(item.path).name
        // 构造上传请求
        val put = PutObjectRequest(BUCKET_NAME, item.ossPath, item.path, objectMetadata)

        // 异步上传并设置回调函数
        val task = ossClientLazy.asyncPutObject(
            put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    Logger2.debug("uploadFile2OSS  Success name=${name} url=${item.ossPath}")
                    continuation.resume(result.eTag)
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?, serviceException: ServiceException?
                ) {
                    when {
                        serviceException != null -> {
                            Logger2.error("uploadFile2OSS name=${name} errorMsg = ${serviceException.message}")
                            // Installs a fresh provider so the next request asks for credentials
                            // again, still limited by the 10 s refresh window.
                            ossClientLazy.updateCredentialProvider(CredentialProvider)
                            continuation.resumeWithException(serviceException)
                        }

                        clientException != null -> {
                            Logger2.error("uploadFile2OSS name=${name} errorMsg = ${clientException.message}")
                            continuation.resumeWithException(clientException)
                        }

                        else -> {
                            continuation.resumeWithException(Exception("Unknown Exception"))
                            Logger2.error("uploadFile2OSS name=${name} Unknown Exception")
                        }
                    }

                }
            })

        // Cancelling the caller also cancels the in-flight OSS task.
        continuation.invokeOnCancellation {
            task.cancel()
        }
    }

}
