/*
 * Wraps the security center's remote calls as one stateless singleton, each method building a
 * typed request, sending it through a Retrofit service and handing back the reply. Every call
 * fetches a Retrofit instance from GatewayUrlManager by a BizTypeEnum value (ECOTAXI, HITCH or
 * PLATFORM) and creates a SecurityApi proxy per call, so no client is cached here. Suspend methods
 * wait with awaitHiResponse, while getOssUploadToken, getVideoOssToken and getAudioConfig use a
 * blocking execute. The ECOTAXI methods and submitRecord wrap the reply with ApiResult.result, and
 * the others return the raw HiResponse. reportAudioRecords merges local audio fragment rows with
 * saved volume data before uploading them.
 */
package com.cytavel.middle.securitycenter.net

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.securitycenter.audiorecord.AudioVolumeRecorder
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.entity.SCSafeGuaranteeRefreshEvent
import com.cytavel.middle.securitycenter.net.request.AudioConfigRequest
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.middle.securitycenter.net.request.ConfirmCanOpenRequest
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.request.GetAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.GetLatestPaxJourneyRequest
import com.cytavel.middle.securitycenter.net.request.GetRecordStatusRequest
import com.cytavel.middle.securitycenter.net.request.GetSoundStatusByDriverIdRequest
import com.cytavel.middle.securitycenter.net.request.GetTCPFeedbackRequest
import com.cytavel.middle.securitycenter.net.request.OSSUploadTokenRequest
import com.cytavel.middle.securitycenter.net.request.RecordAuthorizeRequest
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordEntity
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordRequest
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.UpdateEmergencyRequest
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.GetSoundStatusByDriverIdResult
import com.cytavel.middle.securitycenter.net.result.LatestPaxJourney
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.result.ReportAudioRecordResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import org.greenrobot.eventbus.EventBus

/**
 * 安心守护接口请求类
 *
 */
object SecurityCenterRepository {

    /**
     * Exposed as a static field so Java callers can write SecurityCenterRepository.instance, which
     * is the same object as the Kotlin singleton.
     */
    @JvmField
    val instance = this

    /**
     * Gets the ECOTAXI Retrofit, creates SecurityApi, suspends until the reply arrives and wraps
     * it with ApiResult.result; the other ECOTAXI methods below repeat this chain and differ only
     * in the endpoint and request.
     */
    suspend fun querySecurityCenterMain(request: SecurityCenterMainRequest): ApiResult<SecurityMainResult> {
        return ApiResult.result(
            GatewayUrlManager
                .instance
                .getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityApi::class.java)
                .getSecurityCenterMain(request)
                .awaitHiResponse()
        )
    }

    /**
     * Takes no input and sends a freshly built EmergencyContactRequest; the payload comes back
     * typed as a String.
     */
    suspend fun getEmergencyContacts(): ApiResult<String> {
        return ApiResult.result(
            GatewayUrlManager
                .instance
                .getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityApi::class.java)
                .getEmergencyContacts(EmergencyContactRequest())
                .awaitHiResponse()
        )
    }

    suspend fun sendEmergencySms(request: SCSendEmergencySMSRequest): ApiResult<Any> {
        return ApiResult.result(
            GatewayUrlManager
                .instance
                .getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityApi::class.java)
                .sendEmergencySms(request)
                .awaitHiResponse()
        )
    }

    /**
     * The id is wrapped in GetAutoShareRequest before sending; getLatestPaxJourney wraps its id in
     * the same way.
     */
    suspend fun getAutoShareInfo(id: Int): ApiResult<AutoShareInfoResult> {
        return ApiResult.result(
            GatewayUrlManager
                .instance
                .getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityApi::class.java)
                .getAutoShare(GetAutoShareRequest(id))
                .awaitHiResponse()
        )
    }

    suspend fun updateAutoShare(request: UpdateAutoShareRequest): ApiResult<Any> {
        return ApiResult.result(
            GatewayUrlManager
                .instance
                .getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityApi::class.java)
                .updateAutoShare(request)
                .awaitHiResponse()
        )
    }

    suspend fun getLatestPaxJourney(id: Int): ApiResult<LatestPaxJourney> {
        return ApiResult.result(
            GatewayUrlManager
                .instance
                .getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityApi::class.java)
                .getLatestPaxJourney(GetLatestPaxJourneyRequest(id))
                .awaitHiResponse()
        )
    }

    suspend fun saveCallPolice(request: SaveCallPoliceRequest): ApiResult<Any> {
        return ApiResult.result(
            GatewayUrlManager
                .instance
                .getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityApi::class.java)
                .saveCallPolice(request)
                .awaitHiResponse()
        )
    }

    /**
     * The contacts value, null included, is copied onto the request without checks, so any
     * validation or encoding must happen in the caller.
     */
    suspend fun updateEmergencyContacts(contacts: String?): ApiResult<Any> {
        return ApiResult.result(
            GatewayUrlManager
                .instance
                .getRetrofit(BizTypeEnum.ECOTAXI.bizType)
                .create(SecurityApi::class.java)
                .updateEmergency(UpdateEmergencyRequest().apply {
                    this.contacts = contacts
                })
                .awaitHiResponse()
        )
    }

    /**
     * Blocks the calling thread with Retrofit execute rather than suspending, and any exception
     * execute throws reaches the caller uncaught.
     */
    fun getOssUploadToken(): HiResponse<OSSTokenResult>? {
        return GatewayUrlManager
            .instance
            .getRetrofit(BizTypeEnum.ECOTAXI.bizType)
            .create(SecurityApi::class.java)
            .getOssUploadToken(OSSUploadTokenRequest())
            .execute().let {
                // A non-success HTTP status yields null; a successful reply can also yield null if
                // its body is empty.
                if (it.isSuccessful) {
                    it.body()
                } else null
            }
    }

    /**
     * Builds one report entity per stored fragment and sends them all in a single request, so the
     * output list keeps the input order and size; an empty list still sends a request with no
     * entities.
     */
    suspend fun reportAudioRecords(records: List<AudioRecordEntity>): HiResponse<ReportAudioRecordResult> {
        //根据 orderId 和 recordStartTime 聚合，取最大的分片结束时间
        var recordEndTimeMap = mutableMapOf<String, Long>()
        // Fragments of the same recording share the key orderId_recordStartTime. For example,
        // fragments (splitStartTime 1000, duration 500) and (1500, 700) of order A started at 1000
        // give key A_1000 the end time 2200.
        for (r in records) {
            val key = "${r.orderId}_${r.recordStartTime}"
            // Starting from 0L means a key is stored only when some fragment ends after time 0;
            // otherwise the lookup below finds nothing.
            val recordEndTime = recordEndTimeMap[key] ?: 0L
            val splitEndTime = r.splitStartTime + r.duration
            if (splitEndTime > recordEndTime) {
                recordEndTimeMap[key] = splitEndTime
            }
        }
        val reportRecords = records.map {
            ReportAudioRecordEntity().apply {
                ossPath = it.ossPath
                ossResult = it.ossResult
                recordStartTime = it.recordStartTime
                // Every fragment of a recording gets the same whole-recording end, which is the
                // largest fragment end found above, or null if the key was never stored.
                recordEndTime =
                    recordEndTimeMap["${it.orderId}_${it.recordStartTime}"]
                orderGuid = it.orderId
                orderStatus = it.orderStatus
                role = it.roleType
                splitRecordStartTime = it.splitStartTime
                // The fragment's own end is its start plus its duration, for example 1000 + 500 =
                // 1500, unlike recordEndTime, which spans the whole recording.
                splitRecordEndTime = it.splitStartTime + it.duration

                // Volume stats are looked up by order, fragment index and file path; if loadVolume
                // returns null, all three decibel fields stay null.
                decibelMin = AudioVolumeRecorder.loadVolume(
                    it.orderId, it.fragmentIndex, it.path
                )?.decibelMin
                decibelMax = AudioVolumeRecorder.loadVolume(
                    it.orderId, it.fragmentIndex, it.path
                )?.decibelMax
                decibelAvg = AudioVolumeRecorder.loadVolume(
                    it.orderId, it.fragmentIndex, it.path
                )?.decibelAvg
            }
        }
        // Uses the HITCH gateway and returns the raw HiResponse without ApiResult wrapping.
        return GatewayUrlManager.instance.getRetrofit(BizTypeEnum.HITCH.bizType).create(
            SecurityApi::class.java
        ).reportAudioRecord(
            ReportAudioRecordRequest(reportRecords)
        ).awaitHiResponse()
    }


    /**
     * Both arguments are copied onto a RecordAuthorizeRequest and sent through the PLATFORM
     * gateway; the reply is returned as is.
     */
    suspend fun authorizeRecord(sceneNo: String, userType: String)
            : HiResponse<RecordAuthResult> {
        val response = GatewayUrlManager
            .instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityApi::class.java)
            .authorizeRecord(
                RecordAuthorizeRequest().apply {
                    this.sceneNo = sceneNo
                    this.userType = userType
                }
            ).awaitHiResponse()
        return response
    }

    /**
     * Sends the record through the PLATFORM gateway, then wraps the reply with ApiResult.result
     * like the ECOTAXI calls.
     */
    suspend fun submitRecord(request: SubmitRecordRequest): ApiResult<Boolean> {
        val response = GatewayUrlManager
            .instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityApi::class.java)
            .submitRecord(request)
            .awaitHiResponse()
        // Posted once the reply has been received, whatever its content, so listeners can reload
        // the guarantee data; if awaitHiResponse throws, no event is posted.
        EventBus.getDefault().post(SCSafeGuaranteeRefreshEvent())
        return ApiResult.result(response)
    }

    suspend fun getTcpFeedback(request: GetTCPFeedbackRequest)
            : HiResponse<Any> {
        val response = GatewayUrlManager
            .instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityApi::class.java)
            .getTcpFeedback(request)
            .awaitHiResponse()
        return response
    }

    /**
     * Takes no input and sends an empty GetRecordStatusRequest; getSoundStatus does the same with
     * its own request type.
     */
    suspend fun getRecordStatus(): HiResponse<GetRecordStatusResult> {
        return GatewayUrlManager
            .instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityApi::class.java)
            .getRecordStatus(GetRecordStatusRequest())
            .awaitHiResponse()
    }

    suspend fun getSafeGuarantee(request: SafeGuaranteeRequest)
            : HiResponse<SafeGuaranteeResult> {
        val response = GatewayUrlManager
            .instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityApi::class.java)
            .getSafeGuarantee(request)
            .awaitHiResponse()
        return response
    }

    /**
     * The order guid is wrapped in ConfirmCanOpenRequest, and the raw HiResponse carries the
     * Boolean answer.
     */
    suspend fun confirmCanOpen(orderGuid: String): HiResponse<Boolean> {
        val response = GatewayUrlManager
            .instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityApi::class.java)
            .confirmCanOpen(
                ConfirmCanOpenRequest(orderGuid)
            ).awaitHiResponse()
        return response
    }

    /**
     * Blocking like getOssUploadToken, but this call goes through the PLATFORM gateway and catches
     * its own exceptions, so callers only ever see a body or null.
     */
    fun getVideoOssToken(): HiResponse<OSSTokenResult>? {
        try {
            GatewayUrlManager
                .instance
                .getRetrofit(BizTypeEnum.PLATFORM.bizType)
                .create(SecurityApi::class.java)
                .getVideoOssToken(VideoOSSRequest())
                .execute().let {
                    if (it.isSuccessful) {
                        // This return leaves the whole function; the null in the else branch is
                        // discarded, so control falls through to the final return null.
                        return it.body()
                    } else null
                }
        } catch (e: Exception) {
            // Any exception thrown while building or executing the call is printed and turned into
            // a null result.
            e.printStackTrace()
        }
        return null
    }

    suspend fun checkCar(request: CarCheckRequest): HiResponse<CarCertResult> {
        return GatewayUrlManager
            .instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityApi::class.java)
            .checkCar(request)
            .awaitHiResponse()
    }

    suspend fun getSoundStatus(): HiResponse<GetSoundStatusByDriverIdResult> {
        return GatewayUrlManager
            .instance
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(SecurityApi::class.java)
            .getSoundStatusByDriverId(GetSoundStatusByDriverIdRequest())
            .awaitHiResponse()
    }

    /**
     * Follows the same blocking, exception-catching pattern as getVideoOssToken, returning the
     * reply's string map or null on error, failure status or empty body.
     */
    fun getAudioConfig(request: AudioConfigRequest): HiResponse<Map<String, String>>? {
        try {
            GatewayUrlManager
                .instance
                .getRetrofit(BizTypeEnum.PLATFORM.bizType)
                .create(SecurityApi::class.java)
                .getAudioConfig(request)
                .execute().let {
                    if (it.isSuccessful) {
                        return it.body()
                    } else null
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
