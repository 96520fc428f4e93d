package com.cytavel.library.encrypt

import org.json.JSONObject

/**
 * 数据签名
 */
interface Signable {
    fun sign(string: String): String

    fun sign(jsonObj: JSONObject): String
}
