/*
 * Supplies the page engine with wallet modules. It builds a request from the selected local city
 * and the device location, then fetches module descriptions from the wallet service on an IO
 * coroutine. Each description is mapped into a ModuleEntity, and the list is delivered through the
 * listener on the main thread. Every load launches into one lazily created ScopeHolder, and
 * release cancels that scope.
 */
package com.cytavel.userbundle.business.wallet.homev2.services

import android.content.Context
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.pagepreload.PagePreloadListener
import com.cytavel.library.lego.engine.pagepreload.PageRequest
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.LocationStateHelper
import com.cytavel.networking.http.core.awaitHiResponseWithFlags
import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityApi
import com.cytavel.userbundle.business.wallet.home.model.api.ModuleDslRequest
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletDslDataProvider(val context: Context?) : PagePreloadListener {

    /**
     * Created on first use, so a provider that never loads or releases never builds a scope.
     */
    private val coroutineSupport by lazy { ScopeHolder() }

    companion object {
        /**
         * Code passed to onError when the request or the mapping throws instead of returning a
         * response.
         */
        const val ERROR_CODE = 8111
    }

    override fun loadModules(
        pageRequest: PageRequest?,
        callback: PagePreloadListener.ModuleLoadListener
    ) {
        // Without a context nothing is requested and the callback is never called, so the caller
        // gets neither modules nor an error.
        if (context == null) return

        // Null when no LocalCityApi service is registered; the request then falls back to empty
        // codes and null coordinates.
        val localCityInfo = Router.getService(LocalCityApi::class.java)?.getLocalCityInfo(context)

        val param = ModuleDslRequest().apply {
            this.cityCode = localCityInfo?.cityCode ?: ""
            this.adCode = localCityInfo?.adCode ?: ""
            this.lat = localCityInfo?.latitude
            this.lng = localCityInfo?.longitude
            // The origin codes come from the located position, separate from the selected city
            // codes above; the check below compares the two city codes to decide which coordinates
            // to send.
            this.originAdCode = LocationManager.getInstance().getAdCode2()
            this.originCityCode = LocationManager.getInstance().getCityCode2()
        }

        // Use the device position when the selected city is the located city
        if (LocationStateHelper.isLocationAvailable(context) && param.cityCode.equals(param.originCityCode)) {
            param.lat = LocationManager.getInstance().getLatLng().latitude.toString()
            param.lng = LocationManager.getInstance().getLatLng().longitude.toString()
        }

        loadData(param, callback)
    }

    private fun loadData(request: ModuleDslRequest, callback: PagePreloadListener.ModuleLoadListener) {
        // The network call runs on the IO dispatcher, while every callback is delivered on the
        // main thread.
        coroutineSupport.launch(Dispatchers.IO) {
            try {
                // Any exception from creating the service, the network call or parsing goes to the
                // catch below.
                val resp = ServiceFactory2.createService(WalletService::class.java)
                        .loadModules(request)
                        .awaitHiResponseWithFlags(
                                checkLogin = true
                        )
                withContext(Dispatchers.Main) {
                    // A successful response with null data is treated as an error and reports the
                    // response's own code and message.
                    if (resp.isSuccess && resp.data != null) {
                        val moduleEntityList = ArrayList<ModuleEntity>().apply {
                            resp.data.forEach { model ->
                                val moduleEntity = ModuleEntity()
                                add(moduleEntity)
                                // The key wallet_goods is renamed to goods_flow before it is
                                // copied, and this also changes the response model in place.
                                if (model.key.equals("wallet_goods")){
                                    model.key = "goods_flow"
                                }
                                moduleEntity.moduleKey = model.key
                                moduleEntity.moduleName = model.name
                                moduleEntity.needCache = model.needCache
                                moduleEntity.moduleData = model.moduleData
                                moduleEntity.trackParam = model.trackParam
                                // Every module is tagged with the fixed page key WALLET_V3,
                                // whatever the response holds.
                                moduleEntity.pageKey = "WALLET_V3"
                                moduleEntity.dslUrl = model.dslUrl
                            }
                        }
                        callback.onModulesLoaded(moduleEntityList)
                    } else {
                        callback.onError(resp.code, resp.msg)
                    }
                }
            } catch (e: Exception) {
                // The exception message may be null, and the listener receives it as is.
                withContext(Dispatchers.Main) { callback.onError(ERROR_CODE, e.message) }
            }
        }
    }

    override fun release() {
        // Cancels the shared scope that every load launches into.
        coroutineSupport.cancel()
    }
}
