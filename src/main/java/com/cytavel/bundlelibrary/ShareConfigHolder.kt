package com.cytavel.bundlelibrary

import com.cytavel.bundlelibrary.util.share.ShareTextProvider

object ShareConfigHolder {

    /**
     * Defaults to a provider that returns empty title and content, so readers never see null
     * before a real provider is assigned.
     */
    var textProvider: ShareTextProvider = object : ShareTextProvider {
        override fun getTitle(): String = ""
        override fun getContent(): String = ""
    }
}
