/*
 * Supplies values for LOCAL key paths by mapping a fixed set of method names to device, app,
 * environment, location and user values read from platform and manager singletons. Names that
 * match none of these, or whose value is null, fall back to resource lookups written as
 * getResString(key) or getResImage(key) through the given ResourceResolver. sizeOf and
 * isEmptyValue measure lists, maps, org.json and fastjson containers, and strings in the same way.
 */
package com.cytavel.magiccube.v2.data

import android.os.Build
import com.cytavel.deviceinfo.DeviceInfo
import com.cytavel.gateway.GatewayConfig
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.configs.ConfigDefaults
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.networking.http.core.NetworkManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

object LocalMethodBridge {

    fun resolve(methodName: String, resolver: ResourceResolver?): SafeMap {
        val value = when (methodName) {
            "deviceModel" -> Build.MODEL
            "platform" -> "Android"
            "osv" -> DeviceInfo.getInstance(StyleManager.appContext).osVersion
            "version" -> DeviceInfo.getInstance(StyleManager.appContext).appVersion
            "env" -> GatewayConfig.getInstance().getEnvironment().lowercase(Locale.getDefault())
            "adCode" -> MagicCubeManager.starter.locationManager?.getAdCode()
            "cityCode" -> MagicCubeManager.starter.locationManager?.getCityCode()
            "systemCode" ->  MagicCubeManager.systemCode2
            "userToken" -> MagicCubeManager.starter.userManager?.getUserToken()
            "timestamp" -> System.currentTimeMillis()
            else -> null
        }

        // Logs every resolved value; the userToken value is masked.
        Logger2.info("LocalMethodBridge >> Local.$methodName == ${if (methodName == "userToken") "***" else value}")

        // A known name with a null value, such as adCode with no location manager, also reaches
        // resolveCall, which returns the empty default because the name has no parentheses.
        return when {
            value != null -> SafeMap(value)
            resolver != null -> resolveCall(methodName, resolver)
            else -> ConfigDefaults.empty()
        }
    }

    /**
     * Used for the size() path segment; null and any other type count as 0.
     */
    fun sizeOf(parent: Any?): Int {
        return when (parent) {
            is List<*> -> parent.size
            is Map<*, *> -> parent.size
            is JSONObject -> parent.length()
            is JSONArray -> parent.length()
            is com.alibaba.fastjson.JSONObject -> parent.size
            is com.alibaba.fastjson.JSONArray -> parent.size
            is String -> parent.length
            else -> 0
        }
    }

    /**
     * Only null and empty containers or strings count as empty; values such as 0 or false do not.
     */
    fun isEmptyValue(value: Any?): Boolean = when (value) {
        null -> true
        is List<*> -> value.isEmpty()
        is Map<*, *> -> value.isEmpty()
        is JSONObject -> value.length() <= 0
        is JSONArray -> value.length() <= 0
        is com.alibaba.fastjson.JSONObject -> value.size <= 0
        is com.alibaba.fastjson.JSONArray -> value.size <= 0
        is String -> value.isEmpty()
        else -> false
    }

    private fun resolveCall(methodName: String, resolver: ResourceResolver): SafeMap {
        return when {
            methodName.endsWith(")") && methodName.startsWith("getResString(") -> SafeMap(resolver.getResString(extractArg(methodName)))
            methodName.endsWith(")") && methodName.startsWith("getResImage(") -> SafeMap(resolver.getResImage(extractArg(methodName)))
            else -> ConfigDefaults.empty()
        }
    }

    /**
     * Takes the text between the first "(" and the last ")" and trims it, so "getResString( title
     * )" gives "title".
     */
    private fun extractArg(methodName: String): String {
        val start = methodName.indexOf("(") + 1
        val end = methodName.lastIndexOf(")")
        return methodName.substring(start, end).trim()
    }
}
