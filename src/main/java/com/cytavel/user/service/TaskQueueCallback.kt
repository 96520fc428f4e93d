/*
 * Declares two callbacks: one takes a Runnable to queue, one takes nothing.
 */
package com.cytavel.user.service

interface TaskQueueCallback {

    fun addQueue(runnable: Runnable)
    fun afterLoadAdvert()
}
