/*
 * Holds intent action names and an extras key for the patch service.
 */
package com.cytavel.hotfix.service

object PatchServiceConstants {
    private const val TAG = "Tinker.HelloFetchPatchService"

    const val ACTION_BOOTING = "com.cytavel.hotfix.service.action.BOOTING"
    const val ACTION_LOAD_PATCH = "com.cytavel.hotfix.service.action.LOAD_PATCH"
    const val KEY_PATCH_INFO = "pathc_info"

}
