/*
 * Tab view built on RegisterTabView that adds one mutable disableClickItem flag, false by default,
 * for other code to set and read.
 */
package com.cytavel.atlas.business.portal.view

import android.content.Context
import android.util.AttributeSet
import com.cytavel.middleware.tablibrary.view.RegisterTabView

class PetHomeTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RegisterTabView (context, attrs, defStyleAttr) {

    var disableClickItem: Boolean = false
}
