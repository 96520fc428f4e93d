/*
 * Lists the string constants for the kinds of value a config key can hold.
 */
package com.cytavel.configcenterclient.core

object ValueType {

    const val TYPE_2 = "2"

    const val TYPE_3 = "3"

    const val NUMBER = "number"

    const val JSON_ARRAY = "JSONOArray"

    const val JSON_OBJECT = "JSONObject"
}
