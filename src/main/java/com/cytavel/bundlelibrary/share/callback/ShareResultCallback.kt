/*
 * Callback that receives a result as a nullable integer code and nullable message.
 */
package com.cytavel.bundlelibrary.share.callback

interface ShareResultCallback {
    fun onResult(code: Int?, msg: String?)
}
