/*
 * Plain holder for an experiment id and its default version id.
 */
package com.cytavel.allpay.init.entity

class ExperimentSimple {
    /**
     * 实验id
     */
    var experimentId: String? = null

    /**
     * 默认版本Id
     */
    var defaultVersionId: String? = null
}
