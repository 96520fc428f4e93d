package com.cytavel.abtest.core.config

/**
 * The app's key and login token sent with experiment requests.
 */
class AbDataCache(var appKey: String? = null, var token: String? = null)
