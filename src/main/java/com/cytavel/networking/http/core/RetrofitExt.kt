package com.cytavel.networking.http.core

import retrofit2.Retrofit

/**
 * Retrofit扩展
 */
inline fun <reified T> Retrofit.create(): T = create(T::class.java)
