/*
 * Holds three nullable string settings that stay null until set.
 */
package com.cytavel.platform.balance.model.entity

class OpenWAMParams {

    var fromPage: String? = null

    var bizLineCode: String? = null

    var title: String? = null

}
