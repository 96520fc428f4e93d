package com.cytavel.helloscan

/**
 * A tap on one of several codes marked in the finder: that code's text.
 */
interface ResultClickListener {
    fun onResultClick(result: String?)
}
