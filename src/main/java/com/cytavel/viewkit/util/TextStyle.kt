/*
 * Supplies shared, lazily built text styles that set a TextView's typeface or fake-bold paint flag
 * when applied. Each companion style is one object created on first access. The three asset-font
 * styles share the mutable typeface field, so whichever of them runs first loads the font asset
 * and the others reuse it.
 */
package com.cytavel.viewkit.util

import android.graphics.Typeface
import android.widget.TextView

interface TextStyle {
    fun applyStyle(tv: TextView)

    companion object {
        val defaultStyle: TextStyle by lazy {
            object: TextStyle {
                override fun applyStyle(tv: TextView) {
                    tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                }
            }
        }

        val fakeBoldStyle: TextStyle by lazy {
            object: TextStyle {
                override fun applyStyle(tv: TextView) {
                    // Only sets the paint flag and leaves the typeface as it is.
                    tv.paint.isFakeBoldText = true
                }
            }
        }

        val defaultBoldStyle: TextStyle by lazy {
            object: TextStyle {
                override fun applyStyle(tv: TextView) {
                    tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                }
            }
        }

        // Shared cache for the asset font; it is public, so callers can also set or clear it
        // before a style runs.
        var typeface: Typeface? = null

        /**
         * 设置DIN字体
         */
        val dinStyle: TextStyle by lazy {
            object: TextStyle {
                override fun applyStyle(tv: TextView) {
                    // Loading needs a Context, so it waits for the first TextView rather than
                    // happening in the lazy block.
                    if (typeface == null) {
                        typeface = Typeface.createFromAsset(tv.context.assets, "DIN-Alternate.ttf")
                    }
                    tv.setTypeface(typeface, Typeface.NORMAL)
                }
            }
        }

        /**
         * 设置DIN字体
         */
        val dinStyleAlt: TextStyle by lazy {
            object: TextStyle {
                override fun applyStyle(tv: TextView) {
                    if (typeface == null) {
                        typeface = Typeface.createFromAsset(tv.context.assets, "DIN-Alternate.ttf")
                    }
                    tv.setTypeface(typeface, Typeface.NORMAL)
                }
            }
        }

        /**
         * 设置DIN字体
         */
        val dinBoldStyle: TextStyle by lazy {
            object: TextStyle {
                override fun applyStyle(tv: TextView) {
                    if (typeface == null) {
                        typeface = Typeface.createFromAsset(tv.context.assets, "DIN-Alternate.ttf")
                    }
                    tv.setTypeface(typeface, Typeface.BOLD)
                }
            }
        }
    }
}
