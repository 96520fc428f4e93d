package com.cytavel.bundlelibrary.util.share

/** The default title and text of the app's shares. */
interface ShareTextProvider {
    fun getTitle(): String

    fun getContent(): String
}
