/*
 * Finds plugin and embed view classes through BifrostJSBridgeServiceLoader and registers them by
 * their annotations. init puts BaseBiFrostPlugin classes into a map keyed by name, and passes
 * BaseEmbedView classes with their type to CytavelEmbedProxy. getBifrostBridgeServiceMap scans
 * again whenever the map is empty, so it still returns entries if called before init.
 */
package com.cytavel.bifrost.manager

import android.util.Log
import com.cytavel.bifrost.annotation.BifrostCustomService
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.core.BifrostJSBridgeServiceLoader
import com.cytavel.bifrost.embedview.CytavelEmbedProxy
import com.cytavel.bifrost.embedview.encounterview.BaseEmbedView
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin

class BifrostBridgeManager {

    // 扫描注册的service
    private var mHyCallServiceMap = HashMap<String, Class<BaseBiFrostPlugin>>()

    fun init() {
        initServiceMap()
        initCustomView()
    }

    private fun initServiceMap() {
        BifrostJSBridgeServiceLoader.load(
            BaseBiFrostPlugin::class.java,
            BaseBiFrostPlugin::class.java.classLoader
        ).forEach { serviceClass ->
            Log.d("BifrostBridgeManager ", "initServiceMap serviceClass = ${serviceClass?.name}")
            // Classes without the annotation, or with an empty name, are left out of the map.
            val annotation = serviceClass!!.getAnnotation(BifrostService::class.java) ?: return@forEach

            val name = annotation.name
            if (name.isEmpty()) {
                return@forEach
            }

            mHyCallServiceMap[name] = serviceClass
        }
    }

    private fun initCustomView() {
        Log.d("BifrostBridgeManager ", "initCustomView")
        val iterator = BifrostJSBridgeServiceLoader.load(
            BaseEmbedView::class.java,
            BaseEmbedView::class.java.classLoader
        ).iterator()
        Log.d("BifrostBridgeManager ", "iterator = ${iterator}")
        while (iterator.hasNext()) {
            val serviceClass = iterator.next()
            Log.d("BifrostBridgeManager ", "serviceClass = ${serviceClass?.name}")
            // Classes without BifrostCustomService are skipped. Every other class is registered
            // under its annotation type, with no duplicate check here.
            val annotation = serviceClass!!.getAnnotation(BifrostCustomService::class.java) ?: continue

            val type = annotation.type
            Log.d("BifrostBridgeManager ", "type = $type" + "serviceClass.name = ${serviceClass.name}")
            CytavelEmbedProxy.addRegisterEmbedView(type, serviceClass)
        }
    }

    fun getBifrostBridgeServiceMap(): HashMap<String, Class<BaseBiFrostPlugin>> {
        // If a scan finds no annotated plugins, the map stays empty, so every call scans again.
        if (mHyCallServiceMap.isEmpty()) {
            initServiceMap()
        }
        return mHyCallServiceMap
    }

    companion object {
        val instance: BifrostBridgeManager
                by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
                    BifrostBridgeManager()
                }
    }

}
