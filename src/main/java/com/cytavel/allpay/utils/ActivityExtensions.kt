/*
 * Reports an Activity as gone once it is finishing or destroyed.
 */
package com.cytavel.allpay.utils

import android.app.Activity

/**
 * 检查 Activity 是否正在结束或已销毁
 */
fun Activity.isActivityGone(): Boolean {
    return this.isFinishing || this.isDestroyed
}
