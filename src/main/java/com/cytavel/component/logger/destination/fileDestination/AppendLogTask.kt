/*
 * Appends one message to a log file only if that file still exists.
 */
package com.cytavel.component.logger.destination.fileDestination

import java.io.File

class AppendLogTask(private val file: File, private val message: String) : LogTask2 {

    override fun run() {
        if (file.exists()) {
            file.appendText(message)
        }
    }
}
