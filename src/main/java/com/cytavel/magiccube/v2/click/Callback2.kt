/*
 * Callback with one completion hook that takes no arguments and returns nothing.
 */
package com.cytavel.magiccube.v2.click

interface Callback2 {
    fun onComplete()
}
