package com.hello.rover

import android.content.pm.PackageManager
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Grants permissions as a device does (at install, or by the user's answer to the system prompt):
 * only those that the manifest requests; a device grants no other.
 */
object ManifestPermissions {
    @JvmStatic
    fun grant(vararg permissions: String) {
        val app = RuntimeEnvironment.getApplication()
        val requested = app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        permissions.forEach { assertTrue("$it is not requested in the manifest", it in requested) }
        shadowOf(app).grantPermissions(*permissions)
    }
}
