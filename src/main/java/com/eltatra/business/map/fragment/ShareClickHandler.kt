/*
 * On a share click, and only when the fragment has a map and a context, builds a share dialog from
 * the fragment's share link request and captures the clicked view, letting the loading indicator
 * follow the capture.
 */
package com.eltatra.business.map.fragment

import android.view.View
import com.eltatra.business.dialog.ShareDialog2

class ShareClickHandler (
    private val fragment: RoverMapDetailFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.aMap?.let { _ ->
            fragment
                .context
                ?.let { _ ->
                    ShareDialog2(
                        fragment.requireActivity(),
                        fragment.createShareLinkRequest()
                    ).apply {
                        captureAndShare(view, LoadingStateCallback(fragment))
                    }
                }
        }
    }

}
