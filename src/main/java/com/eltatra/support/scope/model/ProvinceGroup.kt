/*
 * Groups ProvinceItem entries under one frontCityType value; data starts empty.
 */
package com.eltatra.support.scope.model

import java.util.ArrayList

class ProvinceGroup {
    var frontCityType: Int = 0

    var data = ArrayList<ProvinceItem>()
}
