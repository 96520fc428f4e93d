package com.cytavel.vehicle.ui.richtextview

/**
 * 文字字重: the text font weight names a rich text detail may carry (DINABLOD is the misspelt
 * name that is still sent beside DINABOLD).
 */
enum class FontWeightType(val type: String) {
    MEDIUM("medium"),
    SEMIBOLD("semibold"),
    BOLD("bold"),
    DINA("DINA"),
    DINABLOD("DINABlod"),
    DINABOLD("DINABold"),
}
