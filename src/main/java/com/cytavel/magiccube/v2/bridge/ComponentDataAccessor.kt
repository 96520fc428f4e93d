/*
 * Lets a component call template methods and read its bound attribute values by key.
 */
package com.cytavel.magiccube.v2.bridge

interface ComponentDataAccessor {

    fun callMethod(methodName: String, args: List<Any>?)

    fun getString(key: String): String?

    fun getInt(key: String): Int

    fun getFloat(key: String): Float?

    fun getMap(key: String): Map<*, *>?

    fun getHashMap(key: String): HashMap<*, *>?
}
