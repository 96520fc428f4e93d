/*
 * Holds the query parameter names a scanned code may carry, grouped by integer key; key 9999 is
 * preloaded with eight names.
 */
package com.cytavel.platform.scan.kernal.parser

object CodeTable {
    private const val DEFAULT_CODE_KEY = 9999
    private val CODE_TABLE = HashMap<Int, Array<String>>()

    init {
        putCodes(DEFAULT_CODE_KEY, arrayOf("n", "m", "e", "x", "u", "s", "c", "p"))
    }
    fun getCodeTable() = CODE_TABLE

    @Synchronized
    fun putCodes(key: Int, codes: Array<String>) {
        CODE_TABLE[key] = codes
    }
}
