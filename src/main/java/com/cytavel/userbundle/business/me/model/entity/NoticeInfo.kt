/*
 * Holds one notice's text, deep link and identifier, each nullable.
 */
package com.cytavel.userbundle.business.me.model.entity

class NoticeInfo(
    var content: String? = "",
    var deepLink: String? = "",
    var noticeGuid: String? = ""
)
