/*
 * Holds nullable timing, retry-count and loading, failure and success text values; all default to
 * null.
 */
package com.cytavel.allpay.init.entity

class QueryConfig {
    var firstQueryDelayMillisecond: Long? = null
    var intervalMillisecond: Long? = null
    var retryCount: Int? = null
    var loadingText: String? = null
    var failText: String? = null
    var successText: String? = null
}
