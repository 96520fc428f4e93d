package com.cytavel.nettoolkit.tool

import android.app.Application
import java.io.File

/**
 * Runs the iperf3 client (the app's native library libiperf3.so, an executable) against a server and
 * returns its JSON report; null when the program is missing or reports nothing.
 */
object Iperf3 {

    @JvmStatic
    fun testHost(app: Application, host: String, port: Int): String? {
        val program = File(app.applicationInfo.nativeLibraryDir ?: return null, "libiperf3.so")
        if (!program.canExecute()) {
            return null
        }
        val process = ProcessBuilder(program.path, "-c", host, "-p", port.toString(), "-J")
            .redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().use { it.readText() }
        process.waitFor()
        return output.trim().takeIf { it.startsWith("{") }
    }
}
