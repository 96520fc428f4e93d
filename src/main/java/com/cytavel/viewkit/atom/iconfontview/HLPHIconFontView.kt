/*
 * Shows centered text in a typeface loaded from an icon font asset, so that character codes in the
 * text display as icons; all instances share one cached typeface.
 */
package com.cytavel.viewkit.atom.iconfontview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

class HLPHIconFontView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    init {
        this.typeface = loadTypeface(context)
        gravity = Gravity.CENTER
    }

    companion object {
        private lateinit var typeface: Typeface

        private fun loadTypeface(context: Context): Typeface {
            // Only the first call reads the asset file, and later views reuse the cached typeface.
            if (!::typeface.isInitialized) {
                typeface = Typeface.createFromAsset(context.resources.assets, "hlphiconfonts/iconfont.ttf")
            }
            return typeface
        }
    }

}
