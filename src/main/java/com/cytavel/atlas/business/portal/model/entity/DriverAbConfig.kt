/*
 * Response model for the driver gray test. Because grayed always returns true, grayedDriver and
 * grayedDriverWithOrder reduce to hitchDriver and hitchOrder.
 */
package com.cytavel.atlas.business.portal.model.entity

data class DriverAbConfig(var grayUser: Boolean = false,
                          var hitchDriver: Boolean = false,
                          var hitchOrder: Boolean = false,
                          var showDiscoverTab: Boolean = true) {

    fun grayedDriver() = grayed() && hitchDriver

    fun grayedDriverWithOrder() = grayed() && hitchOrder

    fun grayed() = true
}
