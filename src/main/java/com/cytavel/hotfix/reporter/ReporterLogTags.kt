/*
 * Holds a private log tag equal to the one used by HelloLoadReporter.
 */
package com.cytavel.hotfix.reporter

object ReporterLogTags {

    //日志tag
    private const val LOG_TAG = "Tinker.HelloLoadReporter"
}
