/*
 * Retrofit interface for the settings screen's server calls. Each method posts its action object
 * as the request body to the base URL, and each is marked MustLogin.
 */
package com.cytavel.userbundle.business.setting

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.setting.api.UserInfoAction
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.MessageSettingInfo
import com.cytavel.userbundle.business.setting.model.api.ShowAddressAction
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction
import com.cytavel.userbundle.business.setting.model.entity.ShowAddressEntity
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SettingApi {

    /**
     * Every endpoint uses the path ".", so the posted action object, not the URL, tells the calls
     * apart.
     */
    @MustLogin
    @POST(".")
    fun getUserInfo(@Body refreshUserInfoAction: UserInfoAction): Observable<HiResponse<MineInfo>>

    @MustLogin
    @POST(".")
    fun reportMessageSetting(@Body settingMessageAction: ReportMessageSettingAction): Observable<HiResponse<String>>

    @MustLogin
    @POST(".")
    fun getShowAddress(@Body addressAction: ShowAddressAction): Observable<HiResponse<ShowAddressEntity>>

    @MustLogin
    @POST(".")
    fun logout(@Body userLogoutAction: UserLogoutAction): Observable<HiResponse<String>>

    /**
     * Unlike the other four methods, this returns a Call rather than an Observable, so the caller
     * has to execute or enqueue it.
     */
    @MustLogin
    @POST(".")
    fun getMessageSettings(@Body action: UserMessageSettingAction): Call<HiResponse<List<MessageSettingInfo>>>

}
