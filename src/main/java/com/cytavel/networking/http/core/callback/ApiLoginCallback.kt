package com.cytavel.networking.http.core.callback

import com.cytavel.networking.http.core.listener.LoginInvalidListener

/**
 * Owner of a request that hears when the login is missing or the token invalid.
 */
interface ApiLoginCallback : LoginInvalidListener
