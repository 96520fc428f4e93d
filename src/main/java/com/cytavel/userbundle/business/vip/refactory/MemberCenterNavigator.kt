/*
 * Opens the "/member_center" route from any Context with no extras; @JvmStatic makes it callable
 * from Java as a static method.
 */
package com.cytavel.userbundle.business.vip.refactory

import android.content.Context
import com.cytavel.router.Router
import kotlin.jvm.JvmStatic

/**
 * 会员中心跳转
 */
object MemberCenterNavigator {
    @JvmStatic
    fun openMemberCenter(context: Context) {
        Router.openPath(context, "/member_center")
    }
}
