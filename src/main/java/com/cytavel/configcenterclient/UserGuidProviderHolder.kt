/*
 * Stores one replaceable provider in a volatile field, so a provider set on one thread is seen by
 * others. getUserGuid returns null while no provider is set.
 */
package com.cytavel.configcenterclient

object UserGuidProviderHolder {
    @Volatile
    var provider: UserGuidProvider? = null

    fun setUserGuidProvider(userGuidProvider: UserGuidProvider) {
        provider = userGuidProvider
    }

    fun getUserGuid():String?{
        return provider?.getUserGuid() as String?
    }

    interface UserGuidProvider {
        fun getUserGuid(): Any?
    }
}
