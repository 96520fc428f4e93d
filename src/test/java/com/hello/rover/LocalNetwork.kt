package com.hello.rover

import android.content.Context
import com.cytavel.gateway.GatewayConfig
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import standin.backend.GatewayBackend

/**
 * For a test that runs a module without starting the program: the network as the start sets it up
 * under rover.env=local (AppEnvironmentTask's gateway environment, NetTask's client outside a
 * release: no request encryption; here no cache), so every server the module calls is [backend],
 * the stand-in on this machine. more adds what the test's start would add to the config.
 */
object LocalNetwork {

    @JvmStatic
    @JvmOverloads
    fun start(app: Context, backend: GatewayBackend, more: NetworkConfig.() -> Unit = {}) {
        System.setProperty("gateway.local.host", backend.url())
        GatewayConfig.getInstance().init(GatewayConfig.ENV_LOCAL)
        NetworkManager.init(app, NetworkConfig().apply {
            encryptEnabled = false
            cacheEnabled = false
            more()
        })
    }
}
