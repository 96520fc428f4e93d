/*
 * Opens a URL connection with a 30 s connect timeout and a 1000 s read timeout, then returns its
 * response stream.
 */
@file:JvmName("UrlStreamKt")

package com.cytavel.bundlelibrary.phWeb.config

import java.io.InputStream
import java.net.URL

fun openUrlStream(fileUrl: String): InputStream {
    val url = URL(fileUrl)
    val connection = url.openConnection()
    connection.connectTimeout = 30 * 1000  //连接超时时间设置为 30s
    connection.readTimeout = 1000 * 1000   //读取超时为 1000s
    connection.connect()
    // The caller owns the returned stream and must close it.
    return connection.getInputStream()
}
