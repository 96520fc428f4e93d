/*
 * Maps each font choice to the path of its font file.
 */
package com.cytavel.vehicle.ui.richtextview

enum class FontNameType(val type: String) {
    DINAlternate("DINAlternate.ttf"),
    DINAlternateBold("DINAlternate-Bold.ttf"),
    ICONFONT("hlphiconfonts/iconfont.ttf");
}
