/*
 * Mutable container that wires together the collaborators: providers, the Retrofit instance, the
 * callback host, scheme settings, the image loader, the handler and the view factory. Every
 * collaborator is nullable and starts null, so readers must null-check.
 */
package com.cytavel.allpay.init

import com.cytavel.allpay.init.callback.AbstractPayHandler
import retrofit2.Retrofit

class PayComponents {
    var accountProvider: AccountInfoProvider ?= null
    var locationProvider: GeoLocationProvider ?= null
    var apiService : Retrofit ?= null
    var payCallbackHost: PayCallbackHost ?= null
    var schemeConfig: SchemePayConfig ?= null
    var payProviderHolder: PayProviderHolder ?= null
    var imageLoader: ImageLoader ?= null
    var schemeLauncher: SchemeLauncher ?= null
    var actionHandler : AbstractPayHandler ?= null
    var channelKey : String? = null
    var viewFactory : PayViewFactory ?= null
    var payTag: String = ""
    var enabled = true
}
