/*
 * Gathers device, app, session and location details for log records and caches most of them in
 * fields of a single object. Values that need a Context keep their stored value until setContext
 * is called. After that, appName, processName and versionName are filled on first read and reused.
 * Location coordinates are fetched lazily from the location manager. Device identifiers are
 * returned only when the phone-state permission is granted and a stored privacy-agreement flag is
 * true.
 */
package com.cytavel.logger.helper

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.TextUtils
import com.cytavel.mapbundle.LocationManager
import com.yanzhenjie.permission.AndPermission
import java.util.UUID

@SuppressLint("HardwareIds")
object DeviceInfo2 {

    private const val PREFS_NAME = "sp_hello_bike_app"
    private const val PREF_PRIVACY_AGREED = "sp_is_user_agree_privacy"

    private var contextHolder: ContextHolder? = null

    private var androidId: String? = null

    const val PLATFORM = "Android"

    /**
     * Read once when the object is initialized; later changes in the session manager are not
     * reflected unless the field is reassigned.
     */
    var sessionId: String = com.cytavel.hiubt.impl.SessionManager.INSTANCE.sessionId

    /**
     * Like sessionId, the city and area codes are read once at initialization.
     */
    var locationCode: String? = LocationManager.getInstance().getCityCode2()

    var locationName: String? = LocationManager.getInstance().getAdCode2()

    var longitude: Double = 0.0
        get() {
            // 0.0 means "not yet known", so the location is queried again on each read until it
            // yields a nonzero value.
            if (0.0 == field) {
                field = LocationManager.getInstance().getLatLng().longitude
            }
            return field
        }
    var latitude: Double = 0.0
        get() {
            if (0.0 == field) {
                field = LocationManager.getInstance().getLatLng().latitude
            }
            return field
        }

    var appName: String? = null
        get() {
            // Without a context the getter returns whatever was last assigned, possibly null.
            contextHolder?.context ?: return field
            if (TextUtils.isEmpty(field)) {
                field = contextHolder!!.context.applicationInfo.loadLabel(contextHolder!!.context.packageManager).toString()
            }
            return field
        }

    var processName: String? = null
        get() {
            contextHolder?.context ?: return field
            if (TextUtils.isEmpty(field)) {
                // A process named app.main yields app.main.android.
                field = contextHolder!!.context.applicationInfo.processName + ".android"
            }
            return field
        }

    var versionName: String? = null
        get() {
            contextHolder?.context ?: return field
            if (TextUtils.isEmpty(field)) {
                try {
                    val context = contextHolder!!.context
                    val packageInfo = context
                            .packageManager.getPackageInfo(context.packageName, 0)
                    packageInfo?.run {
                        field = versionName
                    }
                } catch (ignore: PackageManager.NameNotFoundException) {
                }
            }
            return field
        }

    fun setContext(context: Context) {
        contextHolder = ContextHolder(context)
    }

    fun randomUuid(): String {
        // Removing the dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "")
    }

    fun getAndroidId(): String? {
        if (!canReadDeviceId()) {
            return null
        }

        val context = getContext() ?: return androidId

        try {
            // Read again on every permitted call; if the read throws, the previously cached value
            // is returned.
            androidId = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return androidId
    }

    fun getStoredDeviceId(): String? {
        return try {
            // Any exception during the lookup is printed and turns into a null result.
            com.cytavel.dbbundle.account.AccountManager.getInstance().getAccountInfo().getDeviceId()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    fun getContext(): Context? {
        return contextHolder?.context
    }

    private fun canReadDeviceId(): Boolean {
        val context = getContext() ?: return false

        // The preferences are opened on the first check and kept in prefs for later calls.
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }

        val privacyAgreed = prefs!!.getBoolean(PREF_PRIVACY_AGREED, false)
        // Both conditions must hold, and a missing preference counts as not agreed.
        return AndPermission.hasPermissions(context, "android.permission.READ_PHONE_STATE") && privacyAgreed
    }

    var prefs: SharedPreferences? = null
}
