package com.cytavel.advertbundle.business

import android.os.Looper
import com.cytavel.networking.http.core.HttpManager
import com.hello.rover.LocalNetwork
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.GatewayBackend

/** The advert pages' gateway calls answered by the stand-in backend (every host rewritten to it). */
internal fun standInGateway(vararg routes: Pair<String, (JSONObject) -> Any>): GatewayBackend {
    val backend = GatewayBackend("unusedStaticKey0") { it }
    routes.forEach { (action, handler) -> backend.route(action) { handler(it) } }
    backend.start()
    HttpManager.getServices().clear()
    LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
    return backend
}

/** Runs the main looper until done() holds (replies arrive on OkHttp's threads), at most 10 s. */
internal fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
