/*
 * Function adapter that reports denial to an optional PermissionListener.
 */
package com.cytavel.bundlelibrary.permission

class DeniedAction(private val permissionListener: PermissionListener?) : () -> Unit {

    override fun invoke() {
        permissionListener?.onPermissionDenied()
    }


}
