package com.cytavel.magiccube.widget.input

import android.text.InputFilter
import android.text.Spanned
import android.util.Log

import java.util.regex.Pattern

/**
 * Accepts an edit only if the whole resulting text fully matches the pattern; if the regex does
 * not compile, every edit is allowed.
 */
class RegexInputFilter(regex: String) : InputFilter {

  private var pattern: Pattern? = null

  init {
    try {
      pattern = Pattern.compile(regex)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun filter(
      source: CharSequence?,
      start: Int,
      end: Int,
      dest: Spanned?,
      dstart: Int,
      dend: Int
  ): CharSequence? {
    if (null == pattern) {
      return null
    }

    // Builds the text as it would look after the edit. An empty source is treated as a deletion of
    // dstart..dend; anything else replaces dstart..dend with source start..end.
    val aboutTo = StringBuilder(dest.toString())
    try {
      if ("" == source) {//删除处理
        aboutTo.replace(dstart, dend, "")
      } else {
        aboutTo.replace(dstart, dend, source?.subSequence(start, end).toString())
      }
    } catch (e: Exception) {
      // Out-of-range offsets let the edit through unchanged.
      return null
    }

    Log.i(
        "EditInputFilter",
        "aboutTo=$aboutTo source=$source start=$start end=$end dest=$dest dstart=$dstart dend=$dend"
    )
    val matcher = pattern?.matcher(aboutTo.toString())
    val match = matcher?.matches() == true

    // Returning "" rejects the edit, while null keeps it as typed. For example, with pattern \d*
    // typing "a" into "12" gives "12a", which is rejected.
    return if (!match) "" else null
  }

}
