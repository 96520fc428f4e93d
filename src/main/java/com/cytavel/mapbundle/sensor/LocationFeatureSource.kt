/*
 * Declares the lifecycle of a location feature source: attach a context, feed location fixes,
 * drain or peek JSON, and stop.
 */
package com.cytavel.mapbundle.sensor

import android.content.Context
import com.amap.api.location.AMapLocation

abstract class LocationFeatureSource  {

    /**
     * Every instance returns the same lazily created DeviceSensorManager from the nested holder.
     */
    @Synchronized
    open fun getInstance(): LocationFeatureSource =
        SingletonHolder.manager

    private object SingletonHolder {
        val manager = DeviceSensorManager()
    }

    abstract fun attach(context: Context)

    abstract fun onLocationChanged(aMapLocation: AMapLocation)

    abstract fun drainFeatures() : String

    abstract fun peekFeatures() : String

    abstract fun stop()
}
