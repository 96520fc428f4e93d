/*
 * Persists the networking secret, its fingerprint hash, expiry in seconds and version in a private
 * SharedPreferences file, and reads them back with empty-string or zero defaults. Each single
 * setter commits one value synchronously. edit() returns a PrefsEditor that batches several puts
 * into one commit, so the four values land together. The direct setters and the editor use the
 * same key constants, so both write the same entries.
 */
package com.cytavel.networking.crypto.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * @Description shared preferences
 */
class Prefs(val context: Context) {

    /**
     * Preferences are opened from the application context, so any Context passed in reaches the
     * same file.
     */
    private val application = context.applicationContext as Application
    private val preferences: SharedPreferences = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Removes every stored entry in one synchronous write and returns whether the write succeeded.
     */
    fun clear(): Boolean {
        return preferences.edit().clear().commit()
    }

    fun getSecret(): String {
        // A missing key reads as an empty string, and the elvis also maps a null result to empty.
        return preferences.getString(SECRET_KEY, "") ?: ""
    }

    fun setSecret(secret: String) : Boolean {
        return preferences.edit().putString(SECRET_KEY, secret).commit()
    }

    fun setFingerprintHash(hash: String) : Boolean {
        return preferences.edit().putString(FINGERPRINT_HASH_KEY, hash).commit()
    }

    fun getFingerprintHash(): String {
        return preferences.getString(FINGERPRINT_HASH_KEY, "") ?: ""
    }

    fun setSecretExpired(expiredInSeconds: Long): Boolean {
        return preferences.edit().putLong(SECRET_EXPIRED_KEY, expiredInSeconds).commit()
    }

    fun getSecretExpired(): Long {
        // Reads 0 when nothing was stored, which SecretHelper's expiry check always treats as due
        // for refresh.
        return preferences.getLong(SECRET_EXPIRED_KEY, 0L)
    }

    fun setSecretVersion(version: String) : Boolean {
        return preferences.edit().putString(SECRET_VERSION_KEY, version).commit()
    }

    fun getSecretVersion(): String {
        return preferences.getString(SECRET_VERSION_KEY, "") ?: ""
    }

    fun edit(): PrefsEditor {
        return PrefsEditor(preferences)
    }

    /**
     * Holds one Editor created at construction. Each setter stages a value and returns this for
     * chaining, and nothing reaches storage until commit().
     */
    class PrefsEditor(prefs: SharedPreferences) {

        private val editor: SharedPreferences.Editor = prefs.edit()

        fun setSecret(secret: String): PrefsEditor {
            editor.putString(SECRET_KEY, secret)
            return this
        }

        fun setFingerprintHash(hash: String): PrefsEditor {
            editor.putString(FINGERPRINT_HASH_KEY, hash)
            return this
        }

        fun setSecretExpired(expiredInSeconds: Long): PrefsEditor {
            editor.putLong(SECRET_EXPIRED_KEY, expiredInSeconds)
            return this
        }

        fun setSecretVersion(version: String): PrefsEditor {
            editor.putString(SECRET_VERSION_KEY, version)
            return this
        }

        /**
         * Writes all staged values in one synchronous commit and returns false if the write fails.
         */
        fun commit(): Boolean {
            return editor.commit()
        }
    }


    companion object {
        const val PREFS_NAME = "network_prefs"
        const val SECRET_KEY = "com.cytavel.networking:secret"
        const val FINGERPRINT_HASH_KEY = "com.cytavel.networking:fingerprint_hash"
        const val SECRET_EXPIRED_KEY = "com.cytavel.networking:secret_expired"
        const val SECRET_VERSION_KEY = "com.cytavel.networking:secret_version"
    }
}
