package com.cytavel.versionupdate.module.downloader.plug

/**
 * One resumable download: where it comes from, the file it goes to and how far it got.
 */
class DownloadModel {
    var cacheId: String = ""
    var downloadUrl: String = ""
    var sdCardFile: String = ""
    var state: Int = STATE_NONE
    var totalLength: Long = 0L
    var downloadLength: Long = 0L
    var progress: Int = 0

    companion object {
        const val STATE_NONE = 0
        const val STATE_DOWNLOADING = 1
        const val STATE_PAUSED = 2
        const val STATE_DONE = 3
        const val STATE_FAILED = 4
    }
}
