/*
 * Holds the top-level offline package configuration and checks it before use; isValid fails when
 * the version, the description or the item list is missing or empty.
 */
package com.cytavel.bifrost.model

import android.text.TextUtils

/**
 * 离线包总配置
 */
data class OfflineConfig(

    /**
     * 版本
     */
    var version: String? = null,

    /**
     * 描述信息
     */
    var description: String? = null,

    /**
     * 离线包集合：按照约定的格式，h5 本地离线包
     */
    var mPaaSOfflineList: List<MPaaSOfflineItem>? = null,
) {
    /**
     * 检测内容是否合法
     */
    fun isValid(): Boolean {
        if (TextUtils.isEmpty(version)) {
            return false
        }

        if (TextUtils.isEmpty(description)) {
            return false
        }

        // An empty list fails just as a null one does, and the items inside the list are not
        // checked.
        if (mPaaSOfflineList.isNullOrEmpty()) {
            return false
        }

        return true
    }
}
