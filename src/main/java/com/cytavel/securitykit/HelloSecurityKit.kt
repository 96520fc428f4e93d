/*
 * Fetches a public key and token from a security service, encrypts one or many texts with that
 * key, and reports the result through a listener. Both encryptText overloads hand a suspend block
 * to getEncryptInfo. getEncryptInfo launches a coroutine on the lazily created scope, makes the
 * request, and runs the block only when the response succeeds and carries a non-blank key. Texts
 * go through encryptTextByIo one at a time and are appended to a fresh list. At construction the
 * instance registers itself as a lifecycle observer, so the activity's destruction triggers
 * cancelRequest.
 */
package com.cytavel.securitykit

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.securitykit.encrypt.CryptoUtils
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.api.GetSecurityPublicKeyAction
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.securitykit.net.SecurityKitNetClient
import com.cytavel.securitykit.net.datasource.SecurityKitService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * fingerPrintHash is passed unchanged into every public-key request, including when it is null.
 */
class HelloSecurityKit(mActivity: FragmentActivity, private val fingerPrintHash: String? = null) : LifecycleObserver {
    private val coroutine by lazy { ScopeHolder() }

    init {
        // Registering in init means callers never wire up cancellation themselves, and every
        // instance is tied to this activity's lifecycle.
        mActivity.lifecycle.addObserver(this)
    }

    fun encryptText(text: String, listener: OnSecurityInfoListener) {
        // Every call makes its own key request; nothing is cached, so two calls may encrypt with
        // different keys.
        getEncryptInfo(listener) { pubKey, ktoken, encryptList ->
            coroutineScope {
                encryptList.add(
                    encryptTextByIo(
                        text,
                        pubKey
                    )
                )
                listener.onSuccess(
                    SecurityInfo(
                        encryptList,
                        pubKey = pubKey,
                        ktoken = ktoken
                    )
                )
            }
        }
    }

    fun encryptText(textList: ArrayList<String>, listener: OnSecurityInfoListener) {
        getEncryptInfo(listener) { pubKey, ktoken, encryptList ->
            coroutineScope {
                // Each text is awaited before the next starts, so the results keep textList's
                // order. An empty textList still reaches onSuccess, with an empty list.
                textList.forEach {
                    encryptList.add(
                        encryptTextByIo(
                            it,
                            pubKey
                        )
                    )
                }
                listener.onSuccess(
                    SecurityInfo(
                        encryptList,
                        pubKey = pubKey,
                        ktoken = ktoken
                    )
                )
            }
        }
    }

    private fun getEncryptInfo(
        listener: OnSecurityInfoListener,
        onSuccess: suspend (pubKey: String, ktoken: String, encryptList: ArrayList<String>) -> Unit
    ) {
        coroutine.launch {
            val result = SecurityKitNetClient.getService(SecurityKitService::class.java)
                .getPublicKey(
                    GetSecurityPublicKeyAction(
                        fingerPrintHash
                    )
                )
                .awaitHiResponse()
            if (result.isSuccess) {
                val pubKey = result.data.pubKey
                // A response marked successful but holding a null or blank key is still reported
                // as a failure, using that response's code and message.
                if (pubKey.isNullOrBlank()) {
                    listener.onFail(result.code, result.msg)
                    return@launch
                }
                try {
                    onSuccess(
                        pubKey,
                        result.data.ktoken ?: "",
                        arrayListOf()
                    )
                } catch (e: Exception) {
                    // onSuccess runs inside this coroutine, so a failure inside encryptTextByIo is
                    // caught here and reaches listener.onFail.
                    listener.onFail(-999, "")
                }
            } else {
                listener.onFail(result.code, result.msg)
            }
        }
    }

    // Hashes the text with SHA-256 and encrypts the hash with the public key off the main thread.
    private suspend fun encryptTextByIo(text: String, pubKey: String): String =
        withContext(coroutine.coroutineContext + Dispatchers.IO) {
            CryptoUtils.encrypt(CryptoUtils.getSHA256(text), pubKey)
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        // Only the scope's children are cancelled, which stops a pending request or encryption.
        coroutine.cancelChildren()
    }
}
