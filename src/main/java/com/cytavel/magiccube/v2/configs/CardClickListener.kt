/*
 * Lets the app handle navigation to a URL when a card is clicked.
 */
package com.cytavel.magiccube.v2.configs

/**
 * @desc App提供导航Handler
 */
interface CardClickListener {

    fun onCardClick(url: String)
}
