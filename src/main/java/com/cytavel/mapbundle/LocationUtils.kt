package com.cytavel.mapbundle

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.cytavel.map.location.HLLocation
import com.cytavel.mapbundle.ubt.LocationConsumeBusLine
import com.cytavel.mapbundle.ubt.LocationConsumeRecorder
import com.cytavel.mapbundle.ubt.LocationConsumeType
import com.cytavel.mapbundle.ubt.LocationCountEntity
import com.cytavel.mapbundle.ubt.LocationErrorEntity
import com.cytavel.mapbundle.ubt.LocationManagerType

/**
 * Location permission check and the consume records of each location result, by page (the top
 * screen) or by business scene.
 */
object LocationUtils {

    fun hasLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun recordPageSuccess(managerType: LocationManagerType, pages: List<String>, count: Double, type: LocationConsumeType) {
        LocationConsumeRecorder.recordCount(pages.map { countEntity(managerType, "", it, count, type) })
    }

    fun recordSceneSuccess(managerType: LocationManagerType, scenes: List<String>, count: Double, type: LocationConsumeType) {
        LocationConsumeRecorder.recordCount(scenes.map { countEntity(managerType, it, "", count, type) })
    }

    fun recordPageFailure(managerType: LocationManagerType, pages: List<String>, lastLocations: List<HLLocation>, errorCode: String, type: LocationConsumeType) {
        LocationConsumeRecorder.recordError(pages.map { errorEntity(managerType, "", it, lastLocations, errorCode, type) })
    }

    fun recordSceneFailure(managerType: LocationManagerType, scenes: List<String>, lastLocations: List<HLLocation>, errorCode: String, type: LocationConsumeType) {
        LocationConsumeRecorder.recordError(scenes.map { errorEntity(managerType, it, "", lastLocations, errorCode, type) })
    }

    private fun countEntity(managerType: LocationManagerType, scene: String, page: String, count: Double, type: LocationConsumeType): LocationCountEntity {
        val now = System.currentTimeMillis()
        return LocationCountEntity(
            businessLine = LocationConsumeBusLine.UNKNOWN,
            businessScene = scene,
            pageId = page,
            count = count,
            startTimestamp = now,
            endTimestamp = now,
            locationType = type,
            locationManagerType = managerType
        )
    }

    private fun errorEntity(managerType: LocationManagerType, scene: String, page: String, lastLocations: List<HLLocation>, errorCode: String, type: LocationConsumeType): LocationErrorEntity {
        return LocationErrorEntity(
            businessLine = LocationConsumeBusLine.UNKNOWN,
            businessScene = scene,
            pageId = page,
            errorCode = errorCode,
            lastLocations = lastLocations,
            locationType = type,
            locationManagerType = managerType
        )
    }
}
