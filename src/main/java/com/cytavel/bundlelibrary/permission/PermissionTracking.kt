/*
 * Reports permission-flow analytics through UbtTracker: exposure, exit, agree and reject events
 * for two pages, platform_AUTH_guide and platform_AUTH. Every tracker sends the same two business
 * fields: authType holds the id string, and isTest is 1 or 0 from isMainDirectionOpen. Every
 * tracker drops the event when the id string is null or empty. encodePermissionIds turns Android
 * permission names into that id string. trackPermissionsOutcome sends an exit event, then splits a
 * request result into a reject event for the denied permissions and an agree event for the rest.
 */
package com.cytavel.bundlelibrary.permission

import android.Manifest
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 权限申请页曝光
 */
fun trackAuthGuideShow(ids: String, isMainDirectionOpen: Boolean) {
    // ids is declared non-null, so this returns only for an empty string, and nothing is sent
    // then.
    if (ids.isNullOrEmpty()) return
    UbtTracker.getInstance().track(PageViewEvent("platform", "platform_AUTH_guide").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if(isMainDirectionOpen) 1 else 0)
    })
}

/**
 * 权限申请页退出
 */
fun trackAuthGuideExit(ids: String, isMainDirectionOpen: Boolean) {
    if (ids.isNullOrEmpty()) return
    UbtTracker.getInstance().track(PageViewOutEvent("platform", "platform_AUTH_guide").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if(isMainDirectionOpen) 1 else 0)
    })
}

/**
 * 权限申请页拒绝
 */
fun trackAuthGuideReject(ids: String, isMainDirectionOpen: Boolean) {
    if (ids.isNullOrEmpty()) return
    UbtTracker.getInstance().track(ClickButtonEvent("platform", "platform_AUTH_guide", "platform_AUTH_guide_reject").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if(isMainDirectionOpen) 1 else 0)
    })
}

/**
 * 权限申请页同意
 */
fun trackAuthGuideAgree(ids: String, isMainDirectionOpen: Boolean) {
    if (ids.isNullOrEmpty()) return
    UbtTracker.getInstance().track(ClickButtonEvent("platform", "platform_AUTH_guide", "platform_AUTH_guide_agree").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if(isMainDirectionOpen) 1 else 0)
    })
}

/**
 * 权限申证页兼顾退出和同意
 */
fun trackAuthResult(ids: String, isMainDirectionOpen: Boolean) {
    // Sends the exit event before the agree event with the same ids, reporting the whole set as
    // granted.
    trackAuthExit(ids, isMainDirectionOpen)
    trackAuthAgree(ids, isMainDirectionOpen)
}

/**
 * 权限申证页退出
 */
private fun trackAuthExit(permissionIds: String?, isMainDirectionOpen: Boolean) {
    if (permissionIds.isNullOrEmpty()) return
    UbtTracker.getInstance().track(PageViewOutEvent("platform", "platform_AUTH").apply {
        putBusinessInfo("authType", permissionIds)
        putBusinessInfo("isTest", if(isMainDirectionOpen) 1 else 0)
    })
}

/**
 * 权限申证页同意
 */
private fun trackAuthAgree(permissionIds: String?, isMainDirectionOpen: Boolean) {
    if (permissionIds.isNullOrEmpty()) return
    UbtTracker.getInstance().track(ClickButtonEvent("platform", "platform_AUTH", "platform_AUTH_agree").apply {
        putBusinessInfo("authType", permissionIds)
        putBusinessInfo("isTest", if(isMainDirectionOpen) 1 else 0)
    })
}

/**
 * 权限申证页根据授权结果分分组跟踪
 */
fun trackPermissionsResult(
        ids: String,
        permissions: Array<String>,
        denied: List<String>,
        isMainDirectionOpen: Boolean
) {
    // Converts the array to a list and delegates, so both entry points report the same way.
    trackPermissionsOutcome(ids, permissions.toList(), denied, isMainDirectionOpen)
}

fun trackPermissionsOutcome(
        ids: String,
        permissionsList: List<String>,
        denied: List<String>,
        isMainDirectionOpen: Boolean
) {
    // The exit event goes out first, even when permissionsList is empty, because the empty check
    // comes after it.
    trackAuthExit(ids, isMainDirectionOpen)
    if (permissionsList.isEmpty()) return
    // With nothing denied, the caller's ids are reported as agreed as they stand, not re-encoded
    // from permissionsList.
    if (denied.isEmpty()) {
        trackAuthAgree(ids, isMainDirectionOpen)
        return;
    }
    //有拒绝的讨论为拒绝
    trackAuthReject(permissionIds = encodePermissionIds(denied), isMainDirectionOpen = isMainDirectionOpen)
    // Granted permissions are those in permissionsList that are not in denied. For example,
    // [CAMERA, ACCESS_FINE_LOCATION] with CAMERA denied sends reject "4", then agree "1".
    val agree = mutableListOf<String>()
    for (p in permissionsList) {
        if (!denied.contains(p)) {
            agree.add(p)
        }
    }
    // If every permission was denied, or the granted ones have no mapped id, the encoded string is
    // empty and trackAuthAgree sends nothing.
    trackAuthAgree(permissionIds = encodePermissionIds(agree), isMainDirectionOpen = isMainDirectionOpen)
}

/**
 * 权限申证页拒绝
 */
private fun trackAuthReject(permissionIds: String?, isMainDirectionOpen: Boolean) {
    if (permissionIds.isNullOrEmpty()) return
    UbtTracker.getInstance().track(ClickButtonEvent("platform", "platform_AUTH", "platform_AUTH_reject").apply {
        putBusinessInfo("authType", permissionIds)
        putBusinessInfo("isTest", if(isMainDirectionOpen) 1 else 0)
    })
}

/**
 * 权限申证页曝光
 */
fun trackPermissionsShown(permissions: List<String>) {
    // Always reports isTest as 0; trackPermissionsShow lets the caller pass the flag.
    trackAuthPageView(permissionIds = encodePermissionIds(permissions), isMainDirectionOpen = false)
}

fun trackPermissionsShow(permissions: List<String>, isMainDirectionOpen: Boolean = false) {
    trackAuthPageView(permissionIds = encodePermissionIds(permissions), isMainDirectionOpen = isMainDirectionOpen)
}

/**
 * 权限申证页曝光
 */
private fun trackAuthPageView(permissionIds: String?, isMainDirectionOpen: Boolean) {
    if (permissionIds.isNullOrEmpty()) return
    UbtTracker.getInstance().track(PageViewEvent("platform", "platform_AUTH").apply {
        putBusinessInfo("authType", permissionIds)
        putBusinessInfo("isTest", if(isMainDirectionOpen) 1 else 0)
    })
}

fun permissionIdsOf(permissions: Array<String>): String {
    return encodePermissionIds(permissions.toList())
}

/**
 * 通过组合权限生成权限Id
 */
fun encodePermissionIds(permissions: List<String>): String {
    // A set is used, so READ and WRITE external storage both map to 2 and give one entry.
    // Permissions outside these five add nothing, and an empty set gives "".
    val ids = HashSet<Int>()
    if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
        ids.add(2)
    }
    if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        ids.add(2)
    }
    if (permissions.contains(Manifest.permission.CAMERA)) {
        ids.add(4)
    }
    if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
        ids.add(1)
    }
    if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
        ids.add(3)
    }

   // Joins the ids with a space after each, in the set's iteration order rather than insertion
   // order, then trims the trailing space.
   var result = ids.run {
         val sb = StringBuilder()
         val it = iterator()
                while (it.hasNext()) {
                    sb.append(it.next()).append(" ")
            }
           sb.toString()
        }.trim()
    // A single id is one character with no spaces and is returned as it is; otherwise spaces
    // become commas, e.g. "3 4" becomes "3,4".
    if (result.length > 1) {
        result = result.replace(" ", ",")
    }
    return result
}
