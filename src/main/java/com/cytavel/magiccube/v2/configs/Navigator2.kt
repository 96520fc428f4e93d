/*
 * Lets the app open a given URL however it navigates.
 */
package com.cytavel.magiccube.v2.configs

interface Navigator2 {

    fun navigator(url: String)
}
