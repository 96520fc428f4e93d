/*
 * Reports the index of a tapped province row to its owner.
 */
package com.eltatra.business.cityselect

interface ProvinceClickListener {
    fun onProvinceSelected(position: Int)
}
