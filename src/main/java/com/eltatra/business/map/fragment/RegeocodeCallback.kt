/*
 * Stores the reverse-geocoded country followed directly by the formatted address, with no
 * separator, into the fragment's cityCode.
 */
package com.eltatra.business.map.fragment

import com.amap.api.services.geocoder.RegeocodeAddress

class RegeocodeCallback (
    private val fragment: RoverMapDetailFragment
) : (RegeocodeAddress) -> Unit {
    override fun invoke(address: RegeocodeAddress) {
        fragment.cityCode = address.country + address.formatAddress
    }

}
