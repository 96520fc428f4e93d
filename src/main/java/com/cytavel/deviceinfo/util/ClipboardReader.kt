/*
 * Reads clipboard text that contains a fixed keyword and clears the clipboard when it finds one.
 */
package com.cytavel.deviceinfo.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardReader {
    private const val keyword = "cytavel"

    /** 读取剪贴板中包含关键字的内容, 读到后清空剪贴板 */
    fun readClipboard(context: Context): String? {
        try {
            val manager = context.getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager
            val clip = manager.primaryClip ?: return null
            val count = clip.itemCount
            if (count <= 0) return null
            // Items are checked in order; the first item with no text or blank text ends the
            // search with null, even if a later item matches.
            for (i in 0 until count) {
                val clipData = clip.getItemAt(i)
                val charSequence = clipData.text ?: return null
                if (charSequence.isBlank()) return null
                if (charSequence.contains(keyword)) {
                    // The clipboard is replaced with empty plain text before returning, so the
                    // same text is read only once.
                    val newClipData = ClipData.newPlainText(null, "")
                    manager.setPrimaryClip(newClipData)
                    return charSequence.toString()
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return null
    }
}
