/*
 * Keeps a process-wide map from advertiser name to IModelAdapter. The first registration for a
 * name is kept, and later ones for the same name are only logged.
 */
package com.cytavel.ads.imodeladapter

import com.cytavel.ads.ext.logd

object HBModelAdapterManager {

    private val modelAdaptersMap = HashMap<String, IModelAdapter>()

    fun registerDataModel(advertiser: String, modelAdapter: IModelAdapter) {
        // A duplicate call never replaces the existing adapter, so swapping an adapter means
        // changing this method.
        if (modelAdaptersMap.keys.contains(advertiser)) {
            logd("已经注册过改广告主，不需要重复注册！")
        } else {
            modelAdaptersMap[advertiser] = modelAdapter
        }
    }

    /**
     * Returns null when the name is null or was never registered.
     */
    fun getIModeAdapter(advertiser: String?): IModelAdapter? {
        return if (modelAdaptersMap.containsKey(advertiser)) {
            modelAdaptersMap[advertiser]
        } else {
            null
        }
    }

}
