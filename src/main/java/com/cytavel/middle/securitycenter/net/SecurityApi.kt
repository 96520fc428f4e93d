/*
 * Declares the security center's calls as a Retrofit interface. Every method posts its request
 * object as the body to the base URL itself, so the body type, whose class carries an @ActionValue
 * action name, is the only thing that tells the calls apart. Each method returns an unstarted Call
 * wrapping a HiResponse, which the caller still has to execute or enqueue. Instances come from
 * Retrofit's create, as SecurityServiceFactory does for a chosen business type.
 */
package com.cytavel.middle.securitycenter.net

import com.cytavel.middle.securitycenter.entity.CarCertResult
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
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordRequest
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.UpdateEmergencyRequest
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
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

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SecurityApi {

    @POST(".")
    fun getSecurityCenterMain(@Body body: SecurityCenterMainRequest): Call<HiResponse<SecurityMainResult>>

    /**
     * The result type is Any, so callers get no typed payload. GetTCPFeedbackRequest is the one
     * body class here that does not extend SCCommonApiModel.
     */
    @MustLogin
    @POST(".")
    fun getTcpFeedback(@Body body: GetTCPFeedbackRequest): Call<HiResponse<Any>>

    //提交录音
    @MustLogin
    @POST(".")
    fun submitRecord(@Body body: SubmitRecordRequest): Call<HiResponse<Boolean>>

    // 司乘同显
    @MustLogin
    @POST(".")
    fun getAutoShare(@Body body: GetAutoShareRequest): Call<HiResponse<AutoShareInfoResult>>

    /**
     * Writes the setting that getAutoShare reads. Its payload is declared as Any.
     */
    @MustLogin
    @POST(".")
    fun updateAutoShare(@Body body: UpdateAutoShareRequest): Call<HiResponse<Any>>

    // 紧急联系人
    @MustLogin
    @POST(".")
    fun getEmergencyContacts(@Body body: EmergencyContactRequest): Call<HiResponse<String>>

    /**
     * Update counterpart of getEmergencyContacts. That read returns a raw String, not a typed
     * list, and EmergencyContactRequest.getEmergencyContactList parses it.
     */
    @MustLogin
    @POST(".")
    fun updateEmergency(@Body body: UpdateEmergencyRequest): Call<HiResponse<Any>>

    //发送报警短信
    @MustLogin
    @POST(".")
    fun sendEmergencySms(@Body body: SCSendEmergencySMSRequest): Call<HiResponse<Any>>

    // oss
    @MustLogin
    @POST(".")
    fun getOssUploadToken(@Body body: OSSUploadTokenRequest): Call<HiResponse<OSSTokenResult>>

    /**
     * Shares the oss group with getOssUploadToken. getVideoOssToken returns the same
     * OSSTokenResult type for video.
     */
    @MustLogin
    @POST(".")
    fun reportAudioRecord(@Body body: ReportAudioRecordRequest): Call<HiResponse<ReportAudioRecordResult>>

    //报警记录
    @MustLogin
    @POST(".")
    fun saveCallPolice(@Body body: SaveCallPoliceRequest): Call<HiResponse<Any>>

    /**
     * The body is RecordAuthorizeRequest, whose sceneNo and userType both default to null.
     */
    @MustLogin
    @POST(".")
    fun authorizeRecord(@Body body: RecordAuthorizeRequest): Call<HiResponse<RecordAuthResult>>

    //查看是否开启录音
    @MustLogin
    @POST(".")
    fun getRecordStatus(@Body body: GetRecordStatusRequest): Call<HiResponse<GetRecordStatusResult>>

    /**
     * By default AudioConfigRequest asks for two gray keys and one config key. The payload comes
     * back as a plain string-to-string map.
     */
    @MustLogin
    @POST(".")
    fun getAudioConfig(@Body body: AudioConfigRequest): Call<HiResponse<Map<String, String>>>

    //支持车主录音
    @MustLogin
    @POST(".")
    fun getSoundStatusByDriverId(@Body body: GetSoundStatusByDriverIdRequest): Call<HiResponse<GetSoundStatusByDriverIdResult>>

    /**
     * Typed result, unlike saveCallPolice and updateEmergency above, which declare Any.
     */
    @MustLogin
    @POST(".")
    fun getSafeGuarantee(@Body body: SafeGuaranteeRequest): Call<HiResponse<SafeGuaranteeResult>>

    //确认开启录音
    @MustLogin
    @POST(".")
    fun confirmCanOpen(@Body body: ConfirmCanOpenRequest): Call<HiResponse<Boolean>>

    //拍照审核
    @MustLogin
    @POST(".")
    fun checkCar(@Body body: CarCheckRequest): Call<HiResponse<CarCertResult>>

    //最新行程
    @MustLogin
    @POST(".")
    fun getLatestPaxJourney(@Body body: GetLatestPaxJourneyRequest): Call<HiResponse<LatestPaxJourney>>

    //视频 oss token
    @MustLogin
    @POST(".")
    fun getVideoOssToken(@Body body: VideoOSSRequest): Call<HiResponse<OSSTokenResult>>
}
