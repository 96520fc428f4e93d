/*
 * Holds a nullable data map and DSL URL, both mutable, with null defaults.
 */
package com.cytavel.library.lego.helper.grid.helper

data class IMagicBoxData(
        /**
         * data的map
         */
        var dataMap: Map<String, Any?>? = null,
        /**
         * dslUrl
         */
        var dslUrl: String? = null

)
