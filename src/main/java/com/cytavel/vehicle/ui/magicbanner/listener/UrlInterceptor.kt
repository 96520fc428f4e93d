/*
 * Lets a host take over a URL; returning true stops the built-in navigation.
 */
package com.cytavel.vehicle.ui.magicbanner.listener

/**
 * 拦截 url
 */
interface UrlInterceptor {

    /**
     * @return 是否拦截 url。true 拦截不再跳转
     */
    fun shouldOverrideUrl(url: String, index: Int): Boolean


    class DefaultUrlInterceptor : UrlInterceptor {
        override fun shouldOverrideUrl(url: String, index: Int): Boolean {
            // False keeps the normal navigation for every URL.
            return false
        }
    }
}
