/*
 * Holds one hotfix status report and turns it into a flat string map for the server. Nullable
 * constructor arguments become empty strings, and the status code is kept as text, so a statusCode
 * of 0 becomes "0". The map is built once and then reused.
 */
package com.cytavel.hotfix.track

class HotFixEvent(
    releaseId: String?,
    status: String?,
    oldReleaseId: String? = "",
    statusCode: Int = 0,
    message: String? = ""
) {
    var releaseId: String = ""
    var status: String = ""
    var message: String = ""

    private var oldReleaseId: String = ""
    private var statusCode: String = ""
    /**
     * Filled on the first toMap call; later changes to the public fields or to version are not
     * reflected in it.
     */
    private var cachedMap: Map<String, String>? = null

    init {
        this.releaseId = releaseId ?: ""
        this.status = status ?: ""
        this.oldReleaseId = oldReleaseId ?: ""
        this.statusCode = statusCode.toString()
        this.message = message ?: ""
    }

    /**
     * 转换成[HashMap]
     */
    fun toMap(): Map<String, String> {
        if (cachedMap == null) {
            val map = hashMapOf<String, String>(
                KEY_VERSION to version,
                KEY_RELEASE_ID to releaseId,
                KEY_OLD_RELEASE_ID to oldReleaseId,
                KEY_STATUS to status,
                KEY_STATUS_CODE to statusCode,
                KEY_MESSAGE to message
            )
            cachedMap = map
        }
        return cachedMap!!
    }

    /**
     * 转换成[String]
     */
    override fun toString(): String {
        val buffer = StringBuilder()
        for (entry in toMap().entries) {
            buffer.append(entry.key + "=" + entry.value + "\\n")
        }
        return buffer.toString()
    }

    companion object {
        private const val KEY_RELEASE_ID = "releaseId"
        private const val KEY_OLD_RELEASE_ID = "oldReleaseId"
        private const val KEY_STATUS = "status"
        private const val KEY_STATUS_CODE = "statusCode"
        private const val KEY_MESSAGE = "message"
        private const val KEY_VERSION = "version"

        /**
         * Shared by every event; the value it has at an event's first toMap call is the value that
         * event's map holds.
         */
        var version: String = ""
    }
}
