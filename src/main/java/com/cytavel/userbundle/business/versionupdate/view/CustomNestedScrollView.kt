/*
 * NestedScrollView whose top fading edge strength is always zero, so no fade is drawn at the top
 * edge.
 */
package com.cytavel.userbundle.business.versionupdate.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class CustomNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    override fun getTopFadingEdgeStrength(): Float {
        return 0f
    }
}
