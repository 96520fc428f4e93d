/*
 * Feedback submission request, sent under the action confirm.user.advice, carrying a business
 * type, tag, text and image URLs.
 */
package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("confirm.user.advice")
class FeedBackNewRequest : BaseRequest2() {
    var businessType = 0
    var contentTag = ""
    var content = ""
    var imageUrls = ArrayList<String>()
}
