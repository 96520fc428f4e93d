/*
 * Process-wide singleton slot for the shared PayComponents; it stays null until a caller assigns
 * it.
 */
package com.cytavel.allpay.init

object PayComponentsHolder {
    var components: PayComponents ?= null
}
