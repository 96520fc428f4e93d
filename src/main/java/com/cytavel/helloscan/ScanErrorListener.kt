/*
 * Callback interface whose one method passes an Int value to the listener.
 */
package com.cytavel.helloscan

interface ScanErrorListener {
    fun onValue(value: Int)
}
