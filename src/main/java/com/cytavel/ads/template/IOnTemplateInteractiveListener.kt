/*
 * Callbacks from a template to its host for closing, interaction results and native calls;
 * close-ad clicks default to doing nothing.
 */
package com.cytavel.ads.template

import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter

interface IOnTemplateInteractiveListener {

    fun onTemplateDoCloseAll()
    fun onInteractiveResult(responseAdapter: IAdsResponseAdapter)
    fun onCallNative(params: Map<String, Any?>)

    fun onTemplateCloseAdClick(adsItemClosedAdapter: IAdsItemClosedAdapter) {}
}
