/*
 * Filters repeated taps: tryAcceptTap accepts one only when over intervalMs passed since the last
 * recorded tap; markTap records now unchecked.
 */
package com.cytavel.atlas.utils

import com.cytavel.publicbundle.logger.Logger2

class DoubleTapGuard(private var intervalMs: Int = DEFAULT_INTERVAL_MS) {
    companion object {
        const val DEFAULT_INTERVAL_MS = 300
    }

    private var lastTapTime: Long = 0

    /**
     * 尝试接受一次点击。
     * 如果在间隔方法时间内未被点过则返回 true（并记录本次点击时间），否则返回 false。
     */
    fun tryAcceptTap(): Boolean {
        Logger2.log("isNotDoubleTap","isNotDoubleTap:"+(Math.abs(lastTapTime - System.currentTimeMillis()) > intervalMs))
        // The first call passes since lastTapTime starts at 0; with 300 ms, a tap 200 ms later is
        // rejected and not recorded.
        if (Math.abs(lastTapTime - System.currentTimeMillis()) > intervalMs) {
            lastTapTime = System.currentTimeMillis()
            return true
        } else {
            return false
        }
    }

    /**
     * 立即记录当前时间为最后点击时间
     */
    fun markTap() {
        lastTapTime = System.currentTimeMillis()
    }

}
