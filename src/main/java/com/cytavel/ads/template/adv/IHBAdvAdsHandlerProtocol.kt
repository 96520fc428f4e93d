/*
 * Lets a render ask its host template to close the shown ad.
 */
package com.cytavel.ads.template.adv

interface IHBAdvAdsHandlerProtocol {
    fun doCloseAd()
}
