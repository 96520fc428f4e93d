package com.cytavel.map.model.regeo

/** The answer to [HLReGeoCodeQuery]: the address, or null when none was found. */
class HLReGeoResult {
    var reGeoAddress: HLReGeoAddress? = null
}
