/*
 * Navigation entry whose string fields default to empty and whose integer type fields default to
 * 0.
 */
package com.eltatra.business.repo.model.entity

class RoverNavItem {

    var guid: String = ""
    var name: String = ""
    var iconPic: String = ""
    var cornerPic: String = ""
    var type: Int = 0
    var objectType: Int = 0
    var parentId: String = ""
}
