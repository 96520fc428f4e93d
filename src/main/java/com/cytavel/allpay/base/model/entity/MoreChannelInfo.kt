/*
 * Holds a title, which defaults to empty, and two optional tags.
 */
package com.cytavel.allpay.base.model.entity

class MoreChannelInfo {
    var title: String = ""
    var displayTag: String? = null
    var foldPromptTag: String? = null
}
