/*
 * Receives a load's failure code and message, then its end after every attempt.
 */
package com.cytavel.taskcenter.loader

interface LoadListener {


    fun onLoadFailed(code: Int, message: String?)

    fun onLoadEnd()


}
