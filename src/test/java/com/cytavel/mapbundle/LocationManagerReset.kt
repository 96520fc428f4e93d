package com.cytavel.mapbundle

/**
 * Puts the app-wide [LocationManager] back to "nothing located yet" for the tests after: its last
 * fix and address, and the preferences it keeps the last city in (held from the application of
 * the test that first started a client).
 */
fun resetLocationManager() {
    val manager = LocationManager.getInstance()
    for (name in listOf("lastLocation", "lastRegeocodeResult", "locationPrefs")) {
        LocationManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(manager, null)
    }
}
