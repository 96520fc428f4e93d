/*
 * Declares the Retrofit endpoints behind the operation dialogs. The request endpoints cover the
 * after-ride lucky draw, the fall red packet (activity and plain), the share red packet and the
 * new red packet. The claim endpoints cover the fall and new red packets. Every method is
 * annotated @POST("."), so all of them post to the service's base URL itself and are told apart
 * only by the request object sent as the body. Each returns a Retrofit Call of HiResponse.
 * ActionOperation shows the usage: it gets the service from AdvertNetClient.getMarketingService
 * and suspends on awaitHiResponse. The two claim endpoints differ: the fall red packet claim
 * yields an untyped Any payload, while the new red packet claim returns a FallRedPacketInfo.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory

import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity.ActionDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogActivityRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.NewRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.ReceiveFallRedRacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.RecieveNewRedPackageRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.FallRedPacketInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.api.ShareRedPacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.ShareRedpacketBean
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface OperationDialogApi {
    /**
     * 请求 “骑后抽奖” 活动弹框接口
     */
    @MustLogin
    @POST(".")
    fun requestActionDialog(@Body request: ActionDialogRequest): Call<HiResponse<ActionDialogInfo>>

    /**
     * 请求落地红包活动弹框接口
     */
    @MustLogin
    @POST(".")
    fun requestFallRedPacketActivity(@Body request: FallRedPacketDialogActivityRequest): Call<HiResponse<FallRedPacketInfo>>

    /**
     * 请求落地红包弹框接口
     */
    @MustLogin
    @POST(".")
    fun requestFallRedPacket(@Body request: FallRedPacketDialogRequest): Call<HiResponse<FallRedPacketInfo>>

    /**
     * 领取落地红包接口
     */
    @MustLogin
    @POST(".")
    fun receiveFallRedPacket(@Body request: ReceiveFallRedRacketRequest): Call<HiResponse<Any>>

    /**
     * 请求分享红包弹框接口
     */
    @MustLogin
    @POST(".")
    fun shareRedPacket(@Body request: ShareRedPacketRequest): Call<HiResponse<ShareRedpacketBean>>

    /**
     * 请求新红包弹框接口
     */
    @MustLogin
    @POST(".")
    fun requestNewRedPacket(@Body request: NewRedPacketDialogRequest): Call<HiResponse<FallRedPacketInfo>>

    /**
     * 领取新红包接口
     */
    @MustLogin
    @POST(".")
    fun receiveNewRedPacket(@Body request: RecieveNewRedPackageRequest): Call<HiResponse<FallRedPacketInfo>>
}
