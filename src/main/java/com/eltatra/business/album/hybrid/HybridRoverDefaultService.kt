/*
 * Gives web pages access to native data and actions under the hybrid name RoverDefault. Each
 * annotated method takes a JsCallProto and, when it answers, replies through
 * getJsCallbackHandler().callbackOk with that call's callbackId. Most methods read one or two
 * values from shared singletons (account, location, config) and wrap them in a JSONObject.
 * getMyMapInfo may start a login, getFrontCityData returns a file's text, and goBack and
 * jumpToAppMap act on an activity without replying.
 */
package com.eltatra.business.album.hybrid

import android.content.Intent
import android.util.Log
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.Router
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.service.ServiceLocator
import com.eltatra.support.scope.activity.RoverWebActivity
import org.json.JSONObject

@HybridService(name = "RoverDefault")
class HybridRoverDefaultService : BaseHybridService() {



    @HybridMethod
    fun getMyMapInfo(jsCallProto: JsCallProto) {

        // Every branch replies. The page gets {"mapInfo":{"mapId":guid}} only when the user is
        // logged in and a guid exists, and an empty object otherwise.
        val loginService = Router.getService(LoginService::class.java)
        if (loginService?.isLogin() == true) {
            // The non-null cast requires the service registered under this key to be a
            // RoverMainService, and any other result throws.
            val userRelationRepository = ServiceLocator.queryDataService(
                "USERRELATION_DATESERVICE"
            ) as RoverMainService
            val guid = userRelationRepository.getUserInfo2()?.xinYuanData?.guid
            if (guid != null) {
                val userData = JSONObject().apply {
                    put("mapInfo", JSONObject().apply {
                        put("mapId", guid)
                    })
                }
                Log.d("rover", "getMyMapInfo result = " + guid)
                getJsCallbackHandler().callbackOk(userData, jsCallProto.callbackId)
            } else {
                getJsCallbackHandler().callbackOk(JSONObject(), jsCallProto.callbackId)
            }
        } else {
            // Login is started only when a context is available. The page receives an empty object
            // right away, not the map info after login.
            val mContext = RoverConfigManager.getInstance().getContext()
            if (mContext != null) {
                loginService?.startLogin(mContext)
            }
            getJsCallbackHandler().callbackOk(JSONObject(), jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun getFrontCityData(jsCallProto: JsCallProto) {
        // A reply is sent only when both the config file and its bytes exist, and otherwise the
        // call gets no callback. The reply is the file's UTF-8 text as a plain string, with every
        // occurrence of one label replaced by another.
        RoverConfigManager.getInstance().getCityConfigFile()?.let { f ->
            val allBytesSuspend: ByteArray? = RoverConfigManager.getInstance().readFileBytes(f)
            allBytesSuspend?.let { allBytes ->
                // 将 ByteArray 转换为字符串
                val data = allBytes.toString(Charsets.UTF_8).replace("推荐", "热门")
                // 回调成功
                getJsCallbackHandler().callbackOk(data, jsCallProto.callbackId)
            }
        }
    }

    @HybridMethod
    fun goBack(jsCallProto: JsCallProto) {
        // Any exception during back handling is swallowed, and no reply is sent either way.
        try {
            val webActivity = RoverWebActivity.getCurrentActivity()?.get()
            webActivity?.onBackPressed()
        } catch (e: Exception) {
        }
    }

    @HybridMethod
    fun getUserInfo(jsCallProto: JsCallProto) {
        // getUserInfo and getUserId build the same {"userId": ...} payload.
        val userId = AccountManager.getInstance().account.userId
        val userData = JSONObject().apply {
            put("userId", userId)
        }
        getJsCallbackHandler().callbackOk(userData, jsCallProto.callbackId)
    }

    @HybridMethod
    fun getUserId(jsCallProto: JsCallProto) {
        val userId = AccountManager.getInstance().account.userId
        val userData = JSONObject().apply {
            put("userId", userId)
        }
        getJsCallbackHandler().callbackOk(userData, jsCallProto.callbackId)
    }

    @HybridMethod
    fun getUserToken(jsCallProto: JsCallProto) {
        val token = AccountManager.getInstance().account.token
        val tokenData = JSONObject().apply {
            put("token", token)
        }
        getJsCallbackHandler().callbackOk(tokenData, jsCallProto.callbackId)
    }

    @HybridMethod
    fun getStatusBar(jsCallProto: JsCallProto) {
        val statusBarHeight = RoverConfigManager.getStatusBarHeight()
        val heightData = JSONObject().apply {
            put("height", statusBarHeight)
        }
        getJsCallbackHandler().callbackOk(heightData, jsCallProto.callbackId)
    }

    @HybridMethod
    fun getCurrentCityInfo(jsCallProto: JsCallProto) {
        // The reply carries cityCode2 under the key cityCode.
        val cityCode = LocationManager.getInstance().cityCode2
        val cityData = JSONObject().apply {
            put("cityCode", cityCode)
        }
        getJsCallbackHandler().callbackOk(cityData, jsCallProto.callbackId)
    }

    @HybridMethod
    fun getTabbarHeight(jsCallProto: JsCallProto) {
        // The value is the pixel size of a fixed 55 dp on the current screen, not a measured tab
        // bar.
        val tabberheight = DensityUtils.dp2px(55)
        val heightData = JSONObject().apply {
            put("height", tabberheight)
        }
        getJsCallbackHandler().callbackOk(heightData, jsCallProto.callbackId)
    }

    @HybridMethod
    fun getUserLocation(jsCallProto: JsCallProto) {
        // Longitude and latitude are sent as two separate numeric fields.
        val latLng = LocationManager.getInstance().latLng
        val locationData = JSONObject().apply {
            put("longitude", latLng.longitude)
            put("latitude", latLng.latitude)
        }
        getJsCallbackHandler().callbackOk(locationData, jsCallProto.callbackId)
    }

    @HybridMethod
    fun goPointsDetail(jsCallProto: JsCallProto) {
        // This returns the same location payload as getUserLocation and opens no screen.
        val latLng = LocationManager.getInstance().latLng
        val locationData = JSONObject().apply {
            put("longitude", latLng.longitude)
            put("latitude", latLng.latitude)
        }
        getJsCallbackHandler().callbackOk(locationData, jsCallProto.callbackId)
    }

    @HybridMethod
    fun jumpToAppMap(jsCallProto: JsCallProto) {
        try {
            // Malformed JSON in the model throws and is caught, and a missing or empty mapId does
            // nothing. In both cases the page gets no reply.
            val jsonObject = JSONObject(jsCallProto.model)
            val mapId = jsonObject.optString("mapId", "")
            if(mapId.isNotEmpty()) {
                val currentActivity = activity
                currentActivity?.let {
                    // This is an implicit action intent carrying mapID and from="topic". It is
                    // started only when the service has an activity.
                    val intent = Intent("com.eltatra.map.detail").apply {
                        putExtra("mapID", mapId)
                        putExtra("from", "topic")
                    }
                    it.startActivity(intent)
                }
            }
        } catch (e: Exception) {
        }
    }

}
