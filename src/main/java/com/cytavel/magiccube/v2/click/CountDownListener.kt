package com.cytavel.magiccube.v2.click

/**
 * A countdown node's widget: onExpire when the deadline had already passed when the timer would
 * start, onFinish when a running countdown reaches its stop time.
 */
interface CountDownListener {
    fun onExpire()

    fun onFinish()
}
