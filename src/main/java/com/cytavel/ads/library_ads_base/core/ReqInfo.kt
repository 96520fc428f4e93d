/*
 * Carries a request's plID, ad slot and optional media extras, built through the nested Builder.
 * The constructor is private, so instances come only from Builder.build or the companion build,
 * and both require an HBAdSlot. plID and the extras may stay null, and the extras map is stored by
 * reference.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot

class ReqInfo private constructor(builder: Builder) {
    val plID: String?
    val adSlot: HBAdSlot
    private val mediaExtra: Map<String, Any>?

    init {
        this.plID = builder.plID
        this.adSlot = builder.adSlot
        this.mediaExtra = builder.mediaExtra
    }

    fun getMediaExtra(): Map<String, Any>? {
        return mediaExtra
    }

    class Builder {
        // 平台id
        var plID: String? = null
            private set
        /**
         * lateinit because the slot is supplied only to build. Reading it before build throws.
         */
        lateinit var adSlot: HBAdSlot
            private set

        /**
         * 媒体扩展
         */
        var mediaExtra: Map<String, Any>? = null
            private set

        fun setPlId(plId: String?): Builder {
            this.plID = plId
            return this
        }

        fun setMediaExtra(extra: Map<String, Any>?): Builder {
            this.mediaExtra = extra
            return this
        }

        fun build(adSlot: HBAdSlot): ReqInfo {
            this.adSlot = adSlot
            return ReqInfo(this)
        }
    }

    companion object {
        /**
         * For example, ReqInfo.build(slot) { setPlId(id) } runs the block on a new Builder and
         * then builds with slot, leaving mediaExtra null.
         */
        fun build(adSlot: HBAdSlot, block: Builder.() -> Unit): ReqInfo {
            return Builder().apply(block).build(adSlot)
        }
    }
}
