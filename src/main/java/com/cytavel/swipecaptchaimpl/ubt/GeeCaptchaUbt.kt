/*
 * Sends page-view and page-leave tracking events for the slide captcha. Each track call builds an
 * event from the given page event's category and page ids. It copies the vararg pairs into the
 * event's business info and hands the event to the shared UbtTracker instance.
 */
package com.cytavel.swipecaptchaimpl.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageOutEvent

/**
 * 滑块ubt
 */
object GeeCaptchaUbt {
    /** ubt模块 */
    const val GEE_CAPTCHA_UBT_CATEGORY = "risk"

    const val GEE_CAPTCHA_CATEGORY = "极验滑块"

    /** ubt页面id */
    const val GEE_CAPTCHA_UBT_PAGE_ID = "risk_captcha_user_data"


    /**
     * The pairs here are typed String to String, so the null-dropping in toHashMap never applies
     * to these callers.
     */
    fun trackPage(event: GeeCaptchaPageEvent, vararg params: Pair<String, String>) =
        trackEvent(PageViewEvent(event.categoryId, event.pageId).apply {
            params.toHashMap().let { this.putAllBusinessInfo(it) }
        })

    fun trackPageOut(event: GeeCaptchaPageOutEvent, vararg params: Pair<String, String>) =
        trackEvent(PageViewOutEvent(event.categoryId, event.pageId).apply {
            params.toHashMap().let { this.putAllBusinessInfo(it) }
        })

    private fun trackEvent(event: BaseUbtEvent) {
        // The tracker instance is fetched on every call rather than stored.
        UbtTracker.getInstance().track(event)
    }

    /**
     * Pairs with a null value are skipped, and other values are stored via toString. A repeated
     * key keeps the last value: ("a","1"), ("a","2") gives a=2.
     */
    private fun Array<out Pair<String, Any?>>.toHashMap() =
        hashMapOf<String, String>().apply {
            this@toHashMap.forEach {
                it.second?.let { value ->
                    put(it.first, value.toString())
                }
            }
        }

}
