/*
 * Supplies a clipping outline for a view, built from the view bounds after they are grown by
 * padding on every side. The outline is a shape whose right and bottom edges are pushed out by
 * offset. For example, a 100x100 view with padding 0 and offset 10 gives the corners (100,0),
 * (110,10), (110,110), (10,110) and (0,100).
 */
package com.cytavel.ads.provider

import android.graphics.Outline
import android.graphics.Path
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class ShadowViewOutlineProvider(val offset: Float, val padding: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val path = createClipPath(
            Rect(
                -padding,
                -padding,
                view.width + padding,
                view.height + padding
            )
        )

        // A concave path is not set, so the outline is left unset in that case.
        if (path.isConvex) {
            outline.setConvexPath(path)
        }
    }

    /**
     * 生成阴影的路径
     */
    private fun createClipPath(r: Rect): Path {
        val width = (r.right - r.left).toFloat()
        val height = (r.bottom - r.top).toFloat()

        val path = Path()
        path.moveTo(r.right.toFloat(), r.top.toFloat())
        path.rLineTo(offset, offset)
        path.rLineTo(0f, height)
        path.rLineTo(-width, 0f)
        path.rLineTo(-offset, -offset)
        path.close()
        return path
    }
}
