/*
 * Counters for a result query: a number of times and a duration as a Long, both starting at zero.
 */
package com.cytavel.allpay.sign.model.entity

class QueryResultInfo {
    var queryTimes = 0
    var queryDuration = 0L
}
