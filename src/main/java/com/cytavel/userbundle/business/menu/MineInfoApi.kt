/*
 * Retrofit declaration that POSTs a MineInfoAction body to the base URL itself and emits the
 * wrapped MineInfo reply. The call is marked MustLogin.
 */
package com.cytavel.userbundle.business.menu

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface MineInfoApi {

    @POST(".")
    @MustLogin
    fun getMineInfo(
            @Body action: MineInfoAction
    ): Observable<HiResponse<MineInfo>>
}
