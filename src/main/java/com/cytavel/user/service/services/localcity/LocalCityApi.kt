/*
 * Reads and stores the local city for a Context. One method saves a typed LocalCityInfo with
 * optional broadcast extras, and the other saves an untyped map.
 */
package com.cytavel.user.service.services.localcity

import android.content.Context
import android.os.Bundle
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

interface LocalCityApi {
    fun getLocalCityInfo(context: Context): LocalCityInfo?

    fun saveLocalCity(context: Context,localCity: LocalCityInfo?, broadcastExtras: Bundle? =null)

    fun saveLocalCityInfo(context: Context, localCity: Map<*,*>)
}
