package com.rentatix.sinan.view.problemcheck.model

import com.rentatix.sinan.engine.SNTemplateBaseBean

/**
 * The problem-check template: a question (title), its options, and the hint of the free-text box
 * (extra, from the base bean).
 */
class SNProblemCheckBean : SNTemplateBaseBean() {
    var optionList: List<OptionItem> = emptyList()
}
