package com.cytavel.allpay.paycomponent.callback

import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * Told when the channel's pay config (the pay area data) has loaded, before the channel starts.
 */
fun interface PayLoadListener {
    fun onLoadArear(data: ComponentData)
}
