/*
 * Serializable share result: an integer source and an optional share URL.
 */
package com.cytavel.bundlelibrary.web.hybrid.model

import java.io.Serializable

class CallBackShareInfo(
    var source: Int = 0,
    var shareUrl: String? = null
) : Serializable
