/*
 * Holds one process-wide string in memory; a null set keeps the previous value, and clear resets
 * it to empty.
 */
package com.cytavel.userbundle.business.login.state

object ExtendValueStore {

    private var extendValue = ""

    const val EXTEND_VALUE_KEY = "extend_value"

    fun setExtendValue(value: String?) {
        if (value != null) {
            extendValue = value
        }
    }

    fun getExtendValue(): String {
        return extendValue
    }

    fun clearExtendValue() {
        extendValue = ""
    }
}
