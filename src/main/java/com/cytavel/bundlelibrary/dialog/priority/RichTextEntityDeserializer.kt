package com.cytavel.bundlelibrary.dialog.priority

/**
 * The outcome labels a priority dialog is reported with.
 */
object RichTextEntityDeserializer {

    /** The dialog was closed to make room for a higher priority one. */
    fun dismissed(): String = "dismissed"

    /** The dialog was shown. */
    fun shown(): String = "shown"

    /** The dialog was not shown because a higher priority one was showing. */
    fun rejected(): String = "rejected"
}
