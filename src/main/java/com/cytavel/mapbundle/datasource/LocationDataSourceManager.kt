package com.cytavel.mapbundle.datasource

/**
 * Holds the latest location snapshot that [com.cytavel.mapbundle.LocationManager] dispatches.
 */
class LocationDataSourceManager private constructor() {

    @Volatile
    var latest: HLLocationDataSource? = null
        private set

    fun updateLocation(source: HLLocationDataSource) {
        latest = source
    }

    companion object {
        private val INSTANCE = LocationDataSourceManager()

        @JvmStatic
        fun getInstance(): LocationDataSourceManager = INSTANCE
    }
}
