/*
 * Uploads local files to an object storage bucket and polls a server-side car-check until it
 * reaches a final status. A lazily built OSS client gets its credentials from a provider. That
 * provider fetches a federation token from SecurityCenterRepository at most once per refresh
 * interval and otherwise reuses the cached token, keeping lastTokenTime and cachedToken in this
 * object. uploadFile wraps the SDK's asynchronous put in a cancellable coroutine and returns the
 * ETag on success or an empty string on failure. checkCarCertification calls itself with check
 * type "2" to keep polling.
 */
package com.cytavel.middle.securitycenter.video

import android.os.SystemClock
import android.util.Log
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
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.publicbundle.logger.Logger
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

object VideoOssUploader {

    private const val OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com"

    private const val OSS_BUCKET = "kepler-notcar"

    //预设超时时间
    private const val timeoutMillis = 15000
    //最大并发请求数
    private const val maxConcurrentRequests = 5
    //Millis 数据过期时间， 3个月，单位 ms
    private const val expirationMillis = 90 * 24 * 60 * 60 * 1000L
    //失败请求重试
    private const val maxErrorRetries = 2
    //token 刷新的时间间隔
    private const val tokenRefreshIntervalMillis = 10000L
    /**
     * Compared against SystemClock.elapsedRealtime(), so it counts from boot and not wall-clock
     * time. It changes only after a successful fetch, so a failed fetch is retried on the very
     * next request.
     */
    private var lastTokenTime = 0L
    /**
     * Every provider instance reads and writes this shared token, so a freshly created provider
     * still serves it until the interval passes. It stays null until the first successful fetch.
     */
    private var cachedToken: OSSFederationToken? = null

    /**
     * Built on first use, which requires Utils.getApp() to return the application by then.
     */
    private val ossClient: OSS by lazy {
        val conf = ClientConfiguration()
        conf.connectionTimeout = timeoutMillis
        conf.socketTimeout = timeoutMillis
        // 同时最大的并发请求数
        conf.maxConcurrentRequest = maxConcurrentRequests
        // 失败请求重试次数
        conf.maxErrorRetry = maxErrorRetries
        OSSClient(Utils.getApp(), OSS_ENDPOINT, createCredentialProvider(), conf)
    }

    private fun createCredentialProvider(): OSSFederationCredentialProvider {
        return object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken? {
                val current = SystemClock.elapsedRealtime()
                // Example: with a fetch at 5000 ms, a request at 12000 ms (7000 elapsed) reuses
                // the cache, and one at 16000 ms fetches again.
                if (current - lastTokenTime > tokenRefreshIntervalMillis) {
                    val tokenResponse = SecurityCenterRepository.instance.getVideoOssToken()
                    if (tokenResponse != null && tokenResponse.isSuccess) {
                        val tokenResponseData = tokenResponse.data
                        if (tokenResponseData != null) {
                            lastTokenTime = current
                            Logger.debug("get token from server expiration=${tokenResponseData.expiration}")
                            val token = OSSFederationToken(tokenResponseData.accessKeyId,
                                    tokenResponseData.accessKeySecret,
                                    tokenResponseData.securityToken,
                                    tokenResponseData.expiration / 1000L)
                            cachedToken = token
                            return token
                        }
                    }
                }
                // 未到刷新间隔或服务端获取失败时使用缓存的 token
                Logger.debug("get token from cache expiration =${cachedToken?.expiration}")
                // May return null when no fetch has ever succeeded.
                return cachedToken
            }
        }
    }

    /**
     * 车牌 统一认证 接口
     */
    suspend fun checkCarCertification(userName:String,
                                      plateNo: String,
                                      idCardNo: String,
                                      checkType:String,
                                      listener: VideoResultListener) {
        val startTime = System.currentTimeMillis()
        val resultResponse = SecurityCenterRepository.instance.checkCar(
                CarCheckRequest(userName,plateNo, idCardNo,checkType)
        )
        Log.i("xxxx,", "getResultStatus cost = ${System.currentTimeMillis() - startTime}")
        val resultData = resultResponse.data
        Log.i("xxxx,", "resultData.code =${resultData?.code}")
        // A type "1" check answered with 1002 switches to type "2" at once, without a delay.
        if (checkType == "1" && resultData?.code == "1002") {
            checkCarCertification(userName, plateNo, idCardNo, "2", listener)
        } else {
            // With no data, it waits 3 s and retries as type "2".
            if (resultData == null) {
                delay(3000L)
                checkCarCertification(userName, plateNo, idCardNo, "2", listener)
            } else {
                // Any code not handled below ends polling without notifying the listener.
                if (resultData.result == true || resultData.code == "1001") {
                    listener.onFinished()
                } else if (resultData.code == "2001" || resultData.code == "2002") {
                    // code matched a non-null literal, so the assertion cannot fail here.
                    listener.onSaved(resultData.code!!)
                } else if (resultData.code == "1002") {
                    // 每隔3秒轮询一次
                    delay(3000L)
                    checkCarCertification(userName, plateNo, idCardNo, "2", listener)
                }
            }
        }
    }

    /**
     * 上传到阿里云对象存储
     */
    suspend fun uploadFile(filePath: String, ossPath: String): String? {
        val metadata = ObjectMetadata()
        /*
            配置Content-MD5，用于校验上传的Object。Content-MD5是数据经过MD5校验后生成的一串字符串，用来校验消息的完整性，防止网络请求过程中消息被篡改。
            计算处理后的数据的消息摘要，然后对Content-MD5进行Base64编码，将编码结果作为Content-MD5的值
         */
        try {
            // If hashing throws, the metadata has no Content-MD5 and the upload still proceeds.
            metadata.contentMD5 = BinaryUtil.calculateBase64Md5(filePath)
        }catch (t:Throwable){}
        //数据保存的时长（过期时间）
        metadata.expirationTime = Date(System.currentTimeMillis() + expirationMillis)
        // 创建上传请求
        val put = PutObjectRequest(OSS_BUCKET, ossPath, filePath, metadata)
        // Suspends until one of the SDK callbacks resumes the continuation.
        return suspendCancellableCoroutine { continuation ->

            val task = ossClient.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    Logger.info("xxxx,uploadFile2OSS  Success name=$filePath ossPath=$ossPath")
                    // The ETag is the success value returned to the caller.
                    continuation.resume(result.eTag)
                }

                override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                    // 请求异常
                    serviceException?.apply {
                        Logger.error("xxxx,uploadFile2OSS name=$filePath errorMsg = $message")
                        // Installs a new provider after a server-side error. Because the token
                        // state is shared, it still returns the cached token until the refresh
                        // interval has passed.
                        ossClient.updateCredentialProvider(createCredentialProvider())
                    }
                    // Failure resumes with an empty string rather than throwing, so callers tell
                    // failure apart from success by checking for an empty result.
                    continuation.resume("")
                    Logger.error("uploadFile2OSS name=$filePath Exception")
                }
            })
            // Cancelling the calling coroutine also cancels the in-flight SDK upload task.
            continuation.invokeOnCancellation {
                task.cancel()
            }
        }
    }
}
