package com.cytavel.ads.base

import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/**
 * Told when the ad data shown by an ad view changed (a creative was replaced or removed).
 */
interface IOnAdDataChangedListener {
    fun onAdDataChanged(adSourcesBean: HBAdSourcesBean)
}
