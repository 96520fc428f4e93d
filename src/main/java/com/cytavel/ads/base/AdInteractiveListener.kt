package com.cytavel.ads.base

import com.cytavel.ads.adapters.IAdsResponseAdapter

/**
 * Interaction results of an ad: the result of an interactive creative and links opened inside it.
 */
interface AdInteractiveListener {
    fun onAdInteractiveResult(adapter: IAdsResponseAdapter)

    fun onAdInnerClick(url: String)
}
