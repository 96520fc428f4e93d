package com.cytavel.bifrost.manager

import android.Manifest
import com.alibaba.ariver.kernel.common.RVProxy
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A mini app's start copies the device permissions the user granted into its scopes, and no other scope. */
@RunWith(RobolectricTestRunner::class)
class CustomApiPermissionConfigProxyTest {

    @After
    fun reset() {
        CustomApiPermissionConfigProxy.configMap.clear()
        RVProxy.clear()
    }

    @Test
    fun onlyScopesWithAGrantedDevicePermissionAreMarked() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        CustomApiPermissionConfigProxy.initConfig(app)

        CustomApiPermissionConfigProxy.checkPermission("2021000000000019", app)

        val states = RVProxy.get(ApiPermissionConfigManagerProxy::class.java)
        assertTrue(states.getPermissionState("2021000000000019", "scope.camera"))
        assertFalse(states.getPermissionState("2021000000000019", "scope.userInfo"))
    }
}
