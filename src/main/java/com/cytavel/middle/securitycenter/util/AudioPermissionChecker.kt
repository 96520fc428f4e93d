package com.cytavel.middle.securitycenter.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Whether the app may record audio (the microphone permission is granted). */
object AudioPermissionChecker {

    fun hasPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED

    fun isGranted(context: Context): Boolean = hasPermission(context)

    fun checkPermission(context: Context): Boolean = hasPermission(context)

    fun hasAudioPermission(context: Context): Boolean = hasPermission(context)

    /** The same check for a fragment's page. */
    fun isGranted(fragment: androidx.fragment.app.Fragment): Boolean = hasPermission(fragment.requireContext())
}
