/*
 * Top-level property returning whatever Application AppHolder currently holds.
 */
package com.cytavel.recommend.utils

import android.app.Application

val Application: Application
    get() = AppHolder.app
