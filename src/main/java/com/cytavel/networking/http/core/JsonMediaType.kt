/*
 * Shared JSON content type with UTF-8 charset for request bodies.
 */
package com.cytavel.networking.http.core

import okhttp3.MediaType

public val MEDIA_TYPE: MediaType = MediaType.get("application/json; charset=UTF-8")
