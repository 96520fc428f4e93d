/*
 * Sets up back and close interception for mini-program pages through Mriver, and keeps a per-appId
 * registry of intercepted URLs. initInterceptConfig turns on the back-perform config, registers
 * TinyAppBackIntercept for BackInterceptPoint, and installs TinyAppCloseIntercept as the close
 * proxy. interceptMap is shared companion state. The add and remove methods store a new set for an
 * appId instead of changing the existing one in place.
 */
package com.cytavel.bifrost.intercept

import com.alibaba.ariver.engine.api.extensions.back.BackInterceptPoint
import com.mpaas.mriver.api.integration.Mriver
import com.mpaas.mriver.integration.proxy.AppCloseInterceptProxy
import java.util.ArrayList
import kotlin.LazyThreadSafetyMode

/**
 * Description：小程序页面返回跳转拦截
 */
class BifrostTinyAppInterceptManager {

    companion object{
        fun initInterceptConfig(){
            //Mriver 配置
            //开启interceptPoint拦截
            Mriver.setConfig("enable_back_perform", "YES")
            //注册指定的interceptPoint
            val interceptPointList = ArrayList<String>()
            interceptPointList.add(BackInterceptPoint::class.java.name)
            Mriver.registerPoint(TinyAppBackIntercept::class.java.name,interceptPointList)
            //Mriver 代理
            //init proxy
            Mriver.setProxy(AppCloseInterceptProxy::class.java, TinyAppCloseIntercept())
        }

        val instance : BifrostTinyAppInterceptManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
                 BifrostTinyAppInterceptManager()
        }

        var interceptMap: MutableMap<String,Set<String>> = linkedMapOf()   // key is appId, value is the set of intercepted urls

        /**
         * A null or empty url list only makes sure the appId has an entry, so an existing set
         * stays untouched. A non-empty list is merged into any existing set, so {"a"} plus
         * ["a","b"] gives {"a","b"}.
         */
        fun addIntercept(appId: String,urls: List<String>?) {
            if (urls.isNullOrEmpty()) {
                if (!interceptMap.containsKey(appId)) {
                    interceptMap[appId] = linkedSetOf()
                }
            } else {
                if (interceptMap.containsKey(appId)) {
                    // A fresh LinkedHashSet is needed because the stored value may be the
                    // read-only Set returned by toSet, which cannot be added to.
                    val newSet = linkedSetOf<String>()
                    newSet.addAll(interceptMap[appId]!!)
                    newSet.addAll(urls.toSet())
                    interceptMap[appId] = newSet
                } else {
                    interceptMap[appId] = urls.toSet()
                }
            }
        }

        /**
         * An unknown appId does nothing. A null or empty list drops the whole entry. Removing
         * every URL instead leaves the appId mapped to an empty set.
         */
        fun removeIntercept(appId: String, urls: List<String>?) {
            if (interceptMap.containsKey(appId)) {
                if (urls.isNullOrEmpty()) {
                    interceptMap.remove(appId)
                } else {
                    val newSet = linkedSetOf<String>()
                    newSet.addAll(interceptMap[appId]!!)
                    newSet.removeAll(urls.toSet())
                    interceptMap[appId] = newSet
                }
            }
        }
    }
}
