package com.cytavel.networking.http.core

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * One okhttp EventListener shared by every client, forwarding each event to the listeners added.
 */
internal class EventListenersDispatcher : EventListener() {
    private val listeners = CopyOnWriteArrayList<EventListener>()

    fun addEventListener(listener: EventListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeEventListener(listener: EventListener) {
        listeners.remove(listener)
    }

    fun replaceEventListener(listener: EventListener) {
        listeners.removeAll { it.javaClass == listener.javaClass }
        listeners.add(listener)
    }

    override fun callStart(call: Call) = listeners.forEach { it.callStart(call) }
    override fun dnsStart(call: Call, domainName: String) = listeners.forEach { it.dnsStart(call, domainName) }
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) =
        listeners.forEach { it.dnsEnd(call, domainName, inetAddressList) }
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) =
        listeners.forEach { it.connectStart(call, inetSocketAddress, proxy) }
    override fun secureConnectStart(call: Call) = listeners.forEach { it.secureConnectStart(call) }
    override fun secureConnectEnd(call: Call, handshake: Handshake?) = listeners.forEach { it.secureConnectEnd(call, handshake) }
    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) =
        listeners.forEach { it.connectEnd(call, inetSocketAddress, proxy, protocol) }
    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) =
        listeners.forEach { it.connectFailed(call, inetSocketAddress, proxy, protocol, ioe) }
    override fun requestHeadersEnd(call: Call, request: Request) = listeners.forEach { it.requestHeadersEnd(call, request) }
    override fun requestBodyEnd(call: Call, byteCount: Long) = listeners.forEach { it.requestBodyEnd(call, byteCount) }
    override fun responseHeadersEnd(call: Call, response: Response) = listeners.forEach { it.responseHeadersEnd(call, response) }
    override fun responseBodyEnd(call: Call, byteCount: Long) = listeners.forEach { it.responseBodyEnd(call, byteCount) }
    override fun callEnd(call: Call) = listeners.forEach { it.callEnd(call) }
    override fun callFailed(call: Call, ioe: IOException) = listeners.forEach { it.callFailed(call, ioe) }
}
