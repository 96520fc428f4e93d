/*
 * Receives the outcome of a permission request.
 */
package com.cytavel.bundlelibrary.permission

interface PermissionListener {
    fun onPermissionGranted()
    fun onPermissionDenied()
}
