/*
 * Serializable model of an operation icon holding three Android icon strings, a guid, a title and
 * a url. All of them are nullable and readable from outside, but only this class can assign them.
 */
package com.cytavel.advertbundle.operationpos.basemodel

import java.io.Serializable

open class OperationIcon : Serializable {
    var androidIcon1: String? = null
        private set
    var androidIcon2: String? = null
        private set
    var androidIcon3: String? = null
        private set
    var guid: String? = null
        private set
    var title: String? = null
        private set
    var url: String? = null
        private set
}
