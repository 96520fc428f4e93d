/*
 * On success, sets the item's ding flag and rebinds the holder with AiWebOpenAfterDingAction. If a
 * RoverDingResult came back, it also shows a collect prompt for that map, whose action opens it
 * through OpenMyMapAction, then calls dismissDelayed. On failure, nothing happens.
 */
package com.eltatra.business.fragment

import com.eltatra.business.repo.model.entity.RoverDingResult

internal class DingResultCallback(
    private val itemData: com.eltatra.business.map.model.PointItem,
    private val holder: com.eltatra.business.map.RoverGalleryViewHolder,
    private val fragment: RoverTabMapFragment
) : (Boolean, RoverDingResult?) -> Unit {
    override fun invoke(success: Boolean, result: RoverDingResult?) {
        if (success) {
            itemData.dingState?.dingFlag = true
            holder.bindData(itemData, 0, AiWebOpenAfterDingAction(fragment, itemData))
            // A null result still gets the flag and the rebind, but no prompt.
            result?.let {
                com.eltatra.business.dialog.RoverCollectPromptDialog(fragment.requireContext()).apply {
                    showPrompt(
                        layout = com.hello.rover.R.layout.rover_collect_success_layout,
                        mapId = result.mapId,
                        function = OpenMyMapAction(fragment, result)
                    )
                    dismissDelayed()
                }
            }
        }
    }
}
