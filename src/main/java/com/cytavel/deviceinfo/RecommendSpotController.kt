package com.cytavel.deviceinfo

import android.content.Context
import android.content.pm.PackageManager

/**
 * App identity read from the installed package: version, install channel and source, and the OAID
 * obtained so far.
 */
class RecommendSpotController private constructor() {

    @Volatile
    private var oaid: String? = null

    /**
     * The OAID obtained in this process, or null when none arrived yet (callers then read the
     * stored one).
     */
    fun getOaid(): String? = oaid?.takeIf { it.isNotBlank() }

    fun setOaid(oaid: String?) {
        this.oaid = oaid
    }

    companion object {
        private val sInstance by lazy { RecommendSpotController() }

        @JvmStatic
        fun getInstance(): RecommendSpotController = sInstance

        @JvmStatic
        fun getAppVersion(context: Context): String = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

        /**
         * The channel the package was built for, from the application's "CHANNEL" meta-data.
         */
        @JvmStatic
        fun getChannel(context: Context): String = metaData(context, "CHANNEL")

        /**
         * The store the app was installed from, as the package manager reports it.
         */
        @JvmStatic
        fun getSource(context: Context): String = try {
            context.packageManager.getInstallerPackageName(context.packageName) ?: ""
        } catch (e: Exception) {
            ""
        }

        private fun metaData(context: Context, key: String): String = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(key)?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
