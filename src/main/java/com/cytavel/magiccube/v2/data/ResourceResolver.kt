/*
 * Looks up resource strings and image strings by key, each possibly null.
 */
package com.cytavel.magiccube.v2.data

interface ResourceResolver {
    fun getResString(key: String): String?
    fun getResImage(key: String): String?
}
