/*
 * Reporting hooks for exceptions, third-party shows and clicks, and feedback on a creative. Only
 * onThirdClick has a default, empty body, so implementers must supply the other four.
 */
package com.cytavel.ads.base

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams

interface ITracker {

    fun reportException(creativeBean: HBAdCreativeBean, code: Int, msg: String, extend: ExtendParams)

    fun onThirdClick(creativeBean: HBAdCreativeBean, extend: ExtendParams) {}

    fun reportThirdShow(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportThirdClick(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportFeedback(creativeBean: HBAdCreativeBean, extend: ExtendParams)

}
