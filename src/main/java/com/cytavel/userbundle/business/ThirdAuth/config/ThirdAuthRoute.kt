/*
 * Holds the route path of the third-party authorization bridge page.
 */
package com.cytavel.userbundle.business.ThirdAuth.config

object ThirdAuthRoute {

    //Bridge路由地址
    const val BRIDGE_PATH = "/user/thirdAuthBridge"
}
