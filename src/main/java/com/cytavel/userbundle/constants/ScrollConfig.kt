/*
 * Companion constants: the string flag "1" and a scroll-to-top marker.
 */
package com.cytavel.userbundle.constants

class ScrollConfig {
    companion object {
        const val enabledFlag = "1"
        /**
         * 滑动到顶部
         */
        const val scrollToTop = "toTop"
    }
}
