/*
 * Builds a LoadParam from a builder whose setters chain and whose build call supplies the required
 * session ID.
 */
package com.cytavel.ads.model

import java.io.Serializable

class LoadParam private constructor(builder: Builder) {
    val sessionId = builder.sessionId
    val mediaExtra = builder.mediaExtra
    val loadUniqueID = builder.loadUniqueID

    class Builder {
        /**
         * Assigned only in build; reading it earlier throws.
         */
        lateinit var sessionId: String
            private set
        var mediaExtra: HashMap<String, Serializable>? = null
            private set
        var loadUniqueID: String? = null
            private set

        fun setMediaExtra(extra: HashMap<String, Serializable>?) = apply {
            this.mediaExtra = extra
        }

        fun setLoadUniqueID(id: String) = apply {
            this.loadUniqueID = id
        }

        fun build(sessionId: String): LoadParam {
            this.sessionId = sessionId
            return LoadParam(this)
        }
    }

    companion object {
        /**
         * Runs the block on a new Builder to set the optional values, then builds it with the
         * given session ID.
         */
        internal inline fun build(sessionId: String, block: Builder.() -> Unit) =
            Builder().apply(block).build(sessionId)
    }

}
