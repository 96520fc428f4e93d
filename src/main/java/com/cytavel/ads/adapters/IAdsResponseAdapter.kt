/*
 * Read-only view of an ad response: HTTP code, success flag and optional activity code.
 */
package com.cytavel.ads.adapters

interface IAdsResponseAdapter {
    val responseCode: Int
    val isSuccess: Boolean
    val activityCode: String?
}
