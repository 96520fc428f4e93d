/*
 * Wraps the navigation item list, which starts as an empty, non-null ArrayList.
 */
package com.eltatra.business.repo.model.entity

class RoverNavItemResult {
    var navbarItemList:ArrayList<RoverNavItem> = ArrayList()
}
