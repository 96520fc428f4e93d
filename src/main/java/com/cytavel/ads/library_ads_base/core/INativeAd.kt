/*
 * Declares a getPlID getter and a setter and getter for an arbitrary tag object.
 */
package com.cytavel.ads.library_ads_base.core

interface INativeAd {
    fun getPlID(): String?

    fun setWeakTag(tag: Any?)

    fun getWeakTag(): Any?
}
