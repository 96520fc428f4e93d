/*
 * Describes one ad request slot as a set of read-only values taken from a Builder when build runs.
 * slotId is the only value without a default and must be passed to build. Every other field keeps
 * its Builder default unless its setter was called: 0f sizes, null params and tag, empty appId, 0L
 * timeout, not full screen.
 */
package com.cytavel.ads.library_ads_base.adapter

class HBAdSlot private constructor(builder: Builder) {

    val slotId: String = builder.slotId
    val width: Float = builder.width
    val height: Float = builder.height
    val params: Map<String, Any>? = builder.params
    val tag: Any? = builder.tag
    val appId: String = builder.appId
    val timeout: Long = builder.timeout
    val isFullScreen: Boolean = builder.isFullScreen

    class Builder {
        /**
         * Set only by build, so reading it before build throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var slotId: String
        internal var width = 0f
        internal var height = 0f
        internal var params: Map<String, Any>? = null
        internal var tag: Any? = null
        internal var appId: String = ""
        /**
         * Stays 0L when setTimeout is never called; what zero means is left to the code that reads
         * the slot.
         */
        internal var timeout = 0L
        internal var isFullScreen = false
        fun setWidth(width: Float): Builder {
            this.width = width
            return this
        }

        fun setHeight(height: Float): Builder {
            this.height = height
            return this
        }

        fun setParams(params: Map<String, Any>?): Builder {
            this.params = params
            return this
        }

        fun setTag(tag: Any?): Builder {
            this.tag = tag
            return this
        }

        fun setAppId(appId: String): Builder {
            this.appId = appId
            return this
        }

        fun setTimeout(timeout: Long): Builder {
            this.timeout = timeout
            return this
        }

        fun setFullScreen(isFullScreen: Boolean): Builder {
            this.isFullScreen = isFullScreen
            return this
        }

        /**
         * Each call makes a new slot from the Builder's current values, so one Builder can yield
         * several slots with different ids.
         */
        fun build(slotId: String): HBAdSlot {
            this.slotId = slotId
            return HBAdSlot(this)
        }
    }

}
