/*
 * Function adapter that reports a grant to an optional PermissionListener.
 */
package com.cytavel.bundlelibrary.permission

class GrantedAction(private val permissionListener: PermissionListener?) : () -> Unit {

    override fun invoke() {
        permissionListener?.onPermissionGranted()
    }


}
