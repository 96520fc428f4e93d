package com.cytavel.abtest.core.bean

/**
 * What a caller gets for an experiment: the version, its arguments, where it came from
 * (resultCode 0 network, 1 cache, 2 default) and, on failure, why.
 */
class AbTestResult(
    val experimentId: String,
    val versionId: String,
    val versionArgs: Map<String, String>?,
    val resultCode: Int,
    val errorInfo: AbTestErrorInfo? = null
) {
    /** Where the data came from: 0 network, 1 cache, 3 default. */
    var dataType: Int = 0
}
