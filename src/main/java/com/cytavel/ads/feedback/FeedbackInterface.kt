package com.cytavel.ads.feedback

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/**
 * The ad view a feedback popup works on: its data, removing one creative or all of them, and the
 * popup's button and dismiss events.
 */
interface FeedbackInterface {
    fun getAdSourcesBeanData(): HBAdSourcesBean?

    /** All creatives were removed through feedback. */
    fun processAllDelete()

    fun feedbackBtnClick()

    /** Removes the creative; false when nothing is left afterwards. */
    fun removeItem(creativeBean: HBAdCreativeBean?): Boolean

    fun feedbackPopDismiss()
}
