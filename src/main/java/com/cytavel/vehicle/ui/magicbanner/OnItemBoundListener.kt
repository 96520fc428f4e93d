/*
 * Callback that gets a banner item's index and view info when it is bound.
 */
package com.cytavel.vehicle.ui.magicbanner

import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo

/**
 * 绑定元素回调
 */
interface OnItemBoundListener {

    fun onItemBound(index: Int, viewInfo: MagicViewInfo)
}
