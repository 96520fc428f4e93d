/*
 * Holds the single base URL that NetworkManager gives every Retrofit builder.
 */
package com.cytavel.networking.http.core

object ApiConstants {
    const val baseUrl: String = "http://base/"
}
