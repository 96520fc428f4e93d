package com.eltatra.business.map.model

/**
 * One question and its answer on an operation point (e.g. type 2: opening time).
 */
class OperationPointQaItem {
    var questionType: Int? = null
    var question: String? = null
    var answer: String? = null

    companion object {
        /**
         * The first item of the list whose question type is [type], or null.
         */
        fun getQuestionType(type: Int, list: List<OperationPointQaItem>?): OperationPointQaItem? {
            return list?.firstOrNull { it.questionType == type }
        }
    }
}
