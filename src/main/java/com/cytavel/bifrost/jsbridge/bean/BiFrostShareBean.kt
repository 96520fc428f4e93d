package com.cytavel.bifrost.jsbridge.bean

/** A share request of a page (JSON): what to share and to which channels (1 WeChat, 2 Moments). */
class BiFrostShareBean {
    var title: String? = null
    var content: String? = null
    var desc: String? = null
    var shareUrl: String? = null
    var imageUrl: String? = null
    var shareImageUrl: String? = null
    var miniProgramPath: String? = null
    var miniProgramType: Int = 0
    var miniProgramUserName: String? = null
    var shareType: List<Int>? = null
}
