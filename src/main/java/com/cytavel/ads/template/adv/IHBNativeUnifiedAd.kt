package com.cytavel.ads.template.adv

import com.cytavel.ads.template.manager.HBNativeUnifiedAdManager

/**
 * A template that renders third-party native ads through the shared unified-ad manager.
 */
interface IHBNativeUnifiedAd {
    fun bindHBNativeUnifiedAdManager(manager: HBNativeUnifiedAdManager?)
}
