/*
 * Process-wide singleton that holds one nullable string and one boolean flag in memory. The string
 * starts null and the flag starts false. Each setter overwrites the stored value, and no method
 * here clears them.
 */
package com.cytavel.user.service.services.cache

object SessionCache {

    private var cachedValue: String? = null
    private var cachedFlag: Boolean = false

    fun getCachedValue(): String? {
        return cachedValue
    }

    fun setCachedValue(value: String?) {
        cachedValue = value
    }

    fun setCachedFlag(flag: Boolean) {
        cachedFlag = flag
    }

    fun getCachedFlag(): Boolean {
        return cachedFlag
    }
}
