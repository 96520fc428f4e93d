/*
 * Holds top-entry corner marks, grid tools, an exposure flag and a corner-mark show limit
 * defaulting to 2.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

class TopEnterData {
    var cornerMark:List<CornerMarkDTo>? = null
    var isExpose:Boolean = false
    var tool: MutableList<GridData>? = null
    var cornerMarkMaxShowNum:Int = 2
}
