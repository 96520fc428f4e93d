/*
 * Extension functions that send one audio-recording event to every listener in a collection, in
 * iteration order, passing the order id and other details unchanged. An empty collection makes
 * each call a no-op.
 */
package com.cytavel.middle.securitycenter.util

import com.cytavel.middle.securitycenter.audiorecord.AudioRecordListener

fun Collection<AudioRecordListener>.notifyRecordStart(orderId: String) {
    forEach {
        it.onRecordStart(orderId)
    }
}

fun Collection<AudioRecordListener>.notifyRecordStop(orderId: String) {
    forEach {
        it.onRecordStop(orderId)
    }
}

fun Collection<AudioRecordListener>.notifyRecordError(orderId: String, code: Int, errorMsg: String) {
    forEach {
        it.onRecordError(orderId, code, errorMsg)
    }
}

fun Collection<AudioRecordListener>.notifyUploadFail(orderId: String, code: Int, errorMsg: String) {
    forEach {
        it.onUploadFail(orderId, code, errorMsg)
    }
}

/**
 * key and url may be null and are forwarded to each listener as given.
 */
fun Collection<AudioRecordListener>.notifyUploadComplete(
    orderId: String,
    key: String?,
    url: String?
) {
    forEach {
        it.onUploadComplete(orderId, key, url)
    }
}
