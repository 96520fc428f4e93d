/*
 * Opens the home screen with its bottom tab set to "me" through the Router, then immediately opens
 * the "/member_center" route on top of it, in that order.
 */
package com.cytavel.userbundle.business.vip.refactory

import android.content.Context
import android.os.Bundle
import com.cytavel.router.Router
import kotlin.jvm.JvmStatic

/**
 * 跳转到me tab
 */
object MeTabNavigator {
    @JvmStatic
    fun openMeTab(context: Context) {
        val bundle = Bundle().apply {
            putString("bottomTab" , "me")
        }
        Router.createPathRequest(context , "/app/home")
                .putExtras(bundle)
                .start()

        //打开首页后再打开会员中心
        Router.createPathRequest(context , "/member_center")
                .start()
    }
}
