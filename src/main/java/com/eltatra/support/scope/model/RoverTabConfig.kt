/*
 * Holds the tab categories, which stay null until set, unlike an empty list.
 */
package com.eltatra.support.scope.model

class RoverTabConfig {
    var category: List<RoverTabConfigItem>? = null
}
