/*
 * Applies HTTP DNS cache settings from the config center in a background coroutine, and clears the
 * DNS cache when a remote invalidation key changes. The JSON in Platform's http_dns_config is
 * parsed into DnsConfigEntity, whose fields set CacheConfig's expiry, enable flag and per-host
 * TTLs. The http_dns_abtest tweak is copied into preferences on each run. An exception in any step
 * is printed and skips the steps after it.
 */
package com.cytavel.atlas.application.task

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.httpdns.cache.CacheConfig
import com.cytavel.httpdns.cache.DnsCacheManager
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DnsCacheTask : Task() {


    /**
     * Runs after NetTask, and also after TangramInitTask when the v2 task manager is enabled.
     */
    override fun dependsOn(): List<Class<out Task>>? {
        return mutableListOf<Class<out Task>>().apply {
            add(NetTask::class.java)
            if (TaskManager.getInstance().isV2Enable) {
                add(TangramInitTask::class.java)
            }
        }
    }

    override fun run() {
        GlobalScope.launch {
            try {
                val dnsConfig = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("http_dns_config", null)
                val isTestConfig =
                    ConfigCenterManager.getInstance().getConfigTweaks().getBooleanTweak("http_dns_abtest", false).value

                PreferenceHelper.getInstance(mContext).putBoolean("http_dns_abtest", isTestConfig)
                dnsConfig?.let {
                    GsonUtils.fromJson(dnsConfig, DnsConfigEntity::class.java).also {
                        CacheConfig.expireMillis = it.defaultCacheTime
                        CacheConfig.isEnabled = it.canUseExpired
                        val custom = it.custom
                        // Each custom entry maps a host to its own TTL, e.g. {"example.com":
                        // 60000} calls putHostTtl("example.com", 60000).
                        custom.entries.forEach { (t, u) ->
                            CacheConfig.putHostTtl(t, u)
                        }
                    }
                }

                //判断是否要清除缓存--通过对比本地保存的清除标识判定
                val configInvalidateKey = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("dns_cache_invalidate", null)
                val localInvalidateKey = PreferenceHelper.getInstance(mContext).getString("dns_cache_invalidate")
                // TextUtils.equals treats two nulls as equal, so with no key remote or local
                // nothing is cleared. A remote "k2" against a stored "k1" clears every entry and
                // stores "k2", so each new key clears the cache once.
                if (!TextUtils.equals(configInvalidateKey, localInvalidateKey)) {
                    DnsCacheManager.clearAll()
                    PreferenceHelper.getInstance(mContext).putString("dns_cache_invalidate", configInvalidateKey)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun needWait(): Boolean {
        return true
    }

    /**
     * Gson fills the fields from JSON keys of the same names. The Parcel form writes them as a
     * long, an int (1 for true, 0 for false) and a serialized map, and the constructor below must
     * read them in that order.
     */
    data class DnsConfigEntity(
        val defaultCacheTime: Long = 0,
        val canUseExpired: Boolean = false,
        val custom: HashMap<String, Long> = HashMap()
    ) : Parcelable {
        constructor(source: Parcel) : this(
            source.readLong(),
            1 == source.readInt(),
            source.readSerializable() as HashMap<String, Long>
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(defaultCacheTime)
            dest.writeInt((if (canUseExpired) 1 else 0))
            dest.writeSerializable(custom)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DnsConfigEntity> =
                object : Parcelable.Creator<DnsConfigEntity> {
                    override fun createFromParcel(source: Parcel): DnsConfigEntity =
                        DnsConfigEntity(source)

                    override fun newArray(size: Int): Array<DnsConfigEntity?> = arrayOfNulls(size)
                }
        }
    }
}
