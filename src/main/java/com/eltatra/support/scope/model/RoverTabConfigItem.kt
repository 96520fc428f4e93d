package com.eltatra.support.scope.model

/**
 * One tab of the home tab bar, as read from the tab config.
 */
class RoverTabConfigItem {
    var name: String? = null
    var type: String? = null
}
