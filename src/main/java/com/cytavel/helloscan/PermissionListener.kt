package com.cytavel.helloscan

/**
 * The camera permission asked for by the scan view: granted, or refused (also when the scanner
 * reports it cannot reach the camera).
 */
interface PermissionListener {
    fun onPermissionGranted()

    fun onPermissionDenied()
}
