/*
 * Serializable callback payload pairing a method name with optional share info.
 */
package com.cytavel.bundlelibrary.web.hybrid.model

import java.io.Serializable

class ShareCallBackModel(
    var method: String? = null,
    var shareInfo: CallBackShareInfo? = null
) : Serializable
