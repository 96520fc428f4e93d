/*
 * Handles a share click by building a ShareDialog2 from makeShareRequest and capturing the clicked
 * view, with loading shown and hidden through LoadingVisibilityCallback.
 */
package com.eltatra.business.fragment

import android.view.View
import com.eltatra.business.dialog.ShareDialog2

internal class ShareClickHandler(
    private val fragment: RoverTabMapFragment
) : (View) -> Unit {
    override fun invoke(v: View) {
        // Without a map or a context, the click does nothing.
        if (fragment.aMap != null && fragment.context != null) {
            val dialog = ShareDialog2(fragment.requireActivity(), fragment.makeShareRequest())
            dialog.captureAndShare(v, LoadingVisibilityCallback(fragment))
        }
    }
}
