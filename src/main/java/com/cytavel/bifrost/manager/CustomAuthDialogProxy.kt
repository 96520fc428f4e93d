/*
 * Plugs a custom dialog factory and a permission interceptor into the container. The interceptor
 * records the calling app id for the dialog's override lookup, and marks a scope granted when its
 * Android permissions are already held.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import com.alibaba.ariver.kernel.common.RVProxy
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy
import com.alibaba.ariver.permission.view.LocalPermissionDialog
import com.yanzhenjie.permission.AndPermission

class CustomAuthDialogProxy (private val appContext: Context): LocalPermissionDialogProxy {

    private val config = RVProxy.get(ApiPermissionConfigManagerProxy::class.java)

    override fun create(context: Context): LocalPermissionDialog? {
        return CustomPermissionDialog(context)
    }

    override fun interceptPermission(apiId: String?, url: String?, key: String?, scope: String?, permissions: MutableList<String>?): Boolean {
        if (apiId.isNullOrEmpty()) {
            return false
        }
        if (scope.isNullOrEmpty()){
            return false
        }
        // The apiId argument is used as the app id here and is passed to setPermissionState as
        // one.
        if (CustomApiPermissionConfigProxy.currentAppId != apiId) {
            CustomApiPermissionConfigProxy.currentAppId = apiId
        }
        // Every path returns false; a null or empty permission list leaves the state untouched.
        val perm = permissions?.toTypedArray() ?: arrayOf()
        if (perm.isNotEmpty() && AndPermission.hasPermissions(appContext, *perm)) {
            config.setPermissionState(apiId, scope, true)
        }
        return false
    }

}
