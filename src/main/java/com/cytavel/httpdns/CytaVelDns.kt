/*
 * Resolves hostnames for OkHttp in three stages: the shared DnsCacheManager cache, then the
 * HttpDns service, then system DNS. The service account and key are picked from
 * CacheConfig.isCacheReadEnabled when the object is built. Every cached or service answer is
 * reported to the optional listener.
 */
package com.cytavel.httpdns

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.sdk.android.httpdns.HttpDns
import com.cytavel.httpdns.cache.CacheConfig
import com.cytavel.httpdns.cache.DnsCacheManager
import okhttp3.Dns
import java.net.InetAddress

class CytaVelDns(context: Context) : Dns {

    var listener: DnsResultListener? = null

    companion object {
        // 主账号
        const val ACCOUNT_ID_PRIMARY = "YOUR_PRIMARY_ACCOUNT_ID"
        // 副账号
        const val ACCOUNT_ID_SECONDARY = "YOUR_SECONDARY_ACCOUNT_ID"

        /**
         * Always uses the primary account and first key, whatever CacheConfig says, and does
         * nothing when PackageChecker reports disabled.
         */
        fun preResolveHosts(hosts: ArrayList<String>, context: Context) {
            if (PackageChecker().isEnabled(context)) {
                HttpDns.getService(context, ACCOUNT_ID_PRIMARY, HttpDnsKeys.getFirstKey()).setPreResolveHosts(hosts)
            }
        }
    }

    private val dnsServiceLazy = lazy {
        if (CacheConfig.isCacheReadEnabled) HttpDns.getService(context, ACCOUNT_ID_PRIMARY, HttpDnsKeys.getFirstKey())
        else HttpDns.getService(context, ACCOUNT_ID_SECONDARY, HttpDnsKeys.getSecondKey())
    }

    private val dnsService by dnsServiceLazy

    /**
     * Reading dnsService here forces the lazy service to be created, so the account choice is
     * fixed at construction time.
     */
    init {
        dnsService.setCachedIPEnabled(true)
        dnsService.setHTTPSRequestEnabled(true)
        dnsService.setPreResolveAfterNetworkChanged(true)
    }

    override fun lookup(hostname: String): List<InetAddress> {
        // 继续使用本地dns，以防意外发生
        try {
            DnsCacheManager.getInstance().apply {
                getValidEntry(hostname)?.let {
                    Log.i("lookup", "cacheIp:$it")
                    // A cached entry that is past its own expiry still gets returned, but it
                    // triggers a background refresh whose result is ignored here.
                    if (it.isExpiredMy) dnsService.getIpByHostAsync(hostname)
                    try {
                        // Listener exceptions are swallowed so a faulty callback cannot break
                        // resolution.
                        listener?.onResolved(it.getIpAddress(), hostname, true)
                    } catch (ex: Exception) { }
                    return listOf(*InetAddress.getAllByName(it.getIpAddress()))
                }
                // The result can be null or empty when the service has no answer yet. The listener
                // still gets it, and resolution then falls through to system DNS.
                val dnsIp = dnsService.getIpByHostAsync(hostname)
                try {
                    listener?.onResolved(dnsIp, hostname, false)
                } catch (ex: Exception) { }
                if (!TextUtils.isEmpty(dnsIp)) {
                    Log.i("lookup", "hostName:$hostname dnsIp:$dnsIp")
                    //添加dns到缓存
                    putIp(hostname, dnsIp)
                    return listOf(*InetAddress.getAllByName(dnsIp))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when the service gives nothing or any step throws.
        return Dns.SYSTEM.lookup(hostname)
    }
}
