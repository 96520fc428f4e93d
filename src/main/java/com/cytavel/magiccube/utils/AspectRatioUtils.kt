/*
 * Sets a Yoga node's aspect ratio from the mc_width and mc_height query parameters of a URL, only
 * when the model has no aspectRatio text and does not give both a non-blank width and height.
 */
package com.cytavel.magiccube.utils

import android.net.Uri
import com.facebook.yoga.YogaNode
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

object AspectRatioUtils {
    fun applyAspectRatio(node: YogaNode?, url: String?, model: LayoutViewModel?) {
        if (model == null) return
        if (url.isNullOrBlank()) return
        if (node == null) return
        if (StringUtils2.hasText(model.aspectRatio)) return
        if (!model.width.isNullOrBlank() && !model.height.isNullOrBlank()) return
        StringUtils2.runSafely {
            val u = Uri.parse(url)
            val width = u.getQueryParameter("mc_width")?.toIntOrNull() ?: 0
            val height = u.getQueryParameter("mc_height")?.toIntOrNull() ?: 0
            if (width > 0 && height > 0) {
                // Float division, so mc_width=300 and mc_height=200 give 1.5; a missing,
                // non-numeric or non-positive value leaves the node unchanged.
                node.aspectRatio = width * 1f / height
            }
        }
    }
}
