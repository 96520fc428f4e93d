/*
 * Holds the string constants used by tracking: event ids, category names for each patch stage,
 * property keys, and the text values "0" and "1" for boolean flags.
 */
package com.cytavel.hotfix.track

object TrackConstants {
    // common
    const val APP_HOTFIX = "app_hotfix"
    const val APP_HOTFIX_PATCH_INFO = "app_hotfix_patch_info"

    // category
    const val PATCH_REQUEST_SUCCESS = "patch_request_success"
    /** 开始下载补丁 */
    const val PATCH_DOWNLOAD_START = "patch_download_start"
    const val PATCH_DOWNLOAD_SUCCESS = "patch_download_success"
    /**
     * The load success and failure categories also serve as the status of the HotFixEvent sent by
     * the result service.
     */
    const val PATCH_LOAD_SUCCESS = "patch_load_success"
    /** 补丁卸载成功 */
    const val PATCH_UNDO_SUCCESS = "patch_undo_success"
    const val PATCH_LOAD_FAILED = "patch_load_failed"
    const val PATCH_CLEANED_SECURITY = "patch_cleaned_security"
    const val PATCH_CLEANED_STARTUP = "patch_cleaned_startup"
    const val PATCH_CLEANED_LOAD = "patch_cleaned_load"
    const val PATCH_NEWINSTALL = "patch_newinstall"

    // key
    const val KEY_BASE_VERSION = "baseVersion"
    const val KEY_SYSTEM_CODE = "systemCode"
    const val KEY_USER_ID = "userId"
    const val KEY_IMEI = "imei"
    const val KEY_TYPE = "type"
    const val KEY_RELEASE_ID = "releaseId"
    const val KEY_CURRENT_RELEASE_ID = "currentReleaseId"
    const val KEY_PATCH_VERSION = "patchVersion"
    const val KEY_REASON = "reason"

    // value
    const val FLAG_FALSE = "0"
    const val FLAG_TRUE = "1"
}
