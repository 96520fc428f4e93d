/*
 * Extracts a scan code from a URL by checking its host and then reading the first non-empty query
 * parameter named in CodeTable.
 */
@file:JvmName("UrlCodeParser")

package com.cytavel.platform.scan.kernal.parser

import android.net.Uri
import com.cytavel.platform.scan.kernal.bean.ScanCodeInfo

fun parseUrl(url: String): ScanCodeInfo? {
    return extractCode(url)
}

fun extractCode(url: String): ScanCodeInfo? {
    val parse = Uri.parse(url)
    val host = parse.host
    if (host == "qr.scanlink.example") {
        // Keys follow HashMap order and names follow array order; with the default table, ?x=12
        // yields ScanCodeInfo("x", "12").
        CodeTable.getCodeTable().entries.forEach {
            val codeParam = it.key
            it.value.forEach { param ->
                val newCode = parse.getQueryParameter(param)
                if (!newCode.isNullOrEmpty()) {
                    return ScanCodeInfo(param, newCode)
                }
            }
        }
    }
    return null
}
