/*
 * Callback that receives a home scroll refresh, with scrollUp giving the direction.
 */
package com.cytavel.middleware.tablibrary.listener

interface HomeScrollListener {
    fun onHomeScrollRefresh(scrollUp: Boolean)
}
