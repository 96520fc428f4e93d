// Stand-in for Anko Commons (org.jetbrains.anko:anko-commons 0.10.8, not served by Maven Central):
// starting activities with extras given as pairs, and a phone call, as Anko does.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentFor<T>(*params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(intentFor<T>(*params), requestCode)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    fillIntentArguments(Intent(this, T::class.java), params)

/** Calls the number (ACTION_CALL); false when no app takes the call. */
fun Context.makeCall(number: String): Boolean = try {
    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
    true
} catch (e: Exception) {
    false
}

fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    params.forEach {
        when (val value = it.second) {
            null -> intent.putExtra(it.first, null as Serializable?)
            is Int -> intent.putExtra(it.first, value)
            is Long -> intent.putExtra(it.first, value)
            is CharSequence -> intent.putExtra(it.first, value)
            is String -> intent.putExtra(it.first, value)
            is Float -> intent.putExtra(it.first, value)
            is Double -> intent.putExtra(it.first, value)
            is Boolean -> intent.putExtra(it.first, value)
            is Bundle -> intent.putExtra(it.first, value)
            is Parcelable -> intent.putExtra(it.first, value)
            is Serializable -> intent.putExtra(it.first, value)
            else -> throw IllegalArgumentException("Intent extra ${it.first} has wrong type ${value.javaClass.name}")
        }
    }
    return intent
}
