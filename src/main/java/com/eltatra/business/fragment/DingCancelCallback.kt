/*
 * On success, clears the item's ding flag and rebinds the holder with an AiWebOpenAction. On
 * failure, nothing changes.
 */
package com.eltatra.business.fragment

internal class DingCancelCallback(
    private val itemData: com.eltatra.business.map.model.PointItem,
    private val holder: com.eltatra.business.map.RoverGalleryViewHolder,
    private val fragment: RoverTabMapFragment
) : (Boolean, Any?) -> Unit {
    override fun invoke(success: Boolean, result: Any?) {
        if (success) {
            itemData.dingState?.dingFlag = false
            holder.bindData(itemData, 0, AiWebOpenAction(fragment, itemData))
        }
    }
}
