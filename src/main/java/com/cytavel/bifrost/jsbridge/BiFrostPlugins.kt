/*
 * Holds a shared map from JS API names to the fully qualified names of their handler classes,
 * filled with nine built-in entries. addPlugins and addPlugin only insert keys that are not yet
 * present, so they never replace an existing mapping. exitAndRemovePlugin deletes a key and
 * reports whether it was there.
 */
package com.cytavel.bifrost.jsbridge

import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostCacheAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostCurrentCityInfoAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostEnvironmentAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostHomePagePointAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostJumpToUrlAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostLocationAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostLoginAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostPaymentAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostShareAPI

class BiFrostPlugins {

    companion object    {

        /**
         * The init block of this anonymous HashMap subclass fills in the defaults when the
         * companion object is first initialised.
         */
        private val pluginsMap = object : HashMap<String, String>() {
            init {
                put("login", BiFrostLoginAPI::class.java.name)
                put("shareTinyAppMsg", BiFrostShareAPI::class.java.name)
                put("requestPayment", BiFrostPaymentAPI::class.java.name)
                put("getLocation", BiFrostLocationAPI::class.java.name)
                put("storage", BiFrostCacheAPI::class.java.name)
                put("setHomePagePoint", BiFrostHomePagePointAPI::class.java.name)
                put("getEnvironment", BiFrostEnvironmentAPI::class.java.name)
                put("jumpToUrl", BiFrostJumpToUrlAPI::class.java.name)
                put("getCurrentCity", BiFrostCurrentCityInfoAPI::class.java.name)
            }
        }

        /**
         * Returns the same mutable instance, not a copy, so callers that modify it change every
         * later lookup.
         */
        fun getPlugins(): HashMap<String, String>{
            return pluginsMap
        }

        /**
         * Keys are checked one by one. Given {"login": X, "scan": Y}, only "scan" is added,
         * because "login" already exists.
         */
        fun addPlugins(plugins:HashMap<String,String>){
            //是否存在插件
            for (entry in plugins.entries) {
                if (!pluginsMap.containsKey(entry.key)){
                    pluginsMap[entry.key] = entry.value
                }
            }
        }

        fun addPlugin(key:String,className:String){
            if (!pluginsMap.containsKey(key)) {
                pluginsMap[key] = className
            }
        }

        /**
         * Returns false and leaves the map unchanged when the key is absent.
         */
        fun exitAndRemovePlugin(key:String):Boolean {
            if (pluginsMap.containsKey(key)) {
                pluginsMap.remove(key)
                return true
            }
            return false
        }
    }
}
