/*
 * Click callback that receives a nullable IAdsInfoAdapter describing the clicked ad.
 */
package com.cytavel.ads.base

import com.cytavel.ads.adapters.IAdsInfoAdapter

interface AdClickListenerV2 {

    fun onAdClicked(clickAdapter: IAdsInfoAdapter?)

}
