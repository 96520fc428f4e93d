package com.dalbelio.hybrid.entity

/**
 * Time stamps of one H5 page start (ms) and the intervals between them.
 */
data class H5Startup(
    var h5ContainerStart: Long = 0L,
    var h5PageStarted: Long = 0L,
    var h5PageRender: Long = 0L,
    var h5PageFinished: Long = 0L,
    var h5PageComplete: Long = 0L,
    var t1: Long = 0L,
    var t2: Long = 0L,
    var t3: Long = 0L,
    var t4: Long = 0L,
    var t5: Long = 0L,
    var isTinyApp: Boolean = false,
    var url: String? = null,
    var appId: String? = null,
    var appVersion: String? = null
)
