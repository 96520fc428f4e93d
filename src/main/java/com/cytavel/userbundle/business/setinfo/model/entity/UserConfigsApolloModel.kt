/*
 * Holds a map of configs keyed by string, which may be null.
 */
package com.cytavel.userbundle.business.setinfo.model.entity

data class UserConfigsApolloModel(
        var configs: Map<String, Any>? = null
)
