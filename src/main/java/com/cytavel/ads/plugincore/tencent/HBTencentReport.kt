/*
 * Implements IReporter as a singleton in which every override has an empty body, so opening URLs
 * and reporting clicks or exposures through it return at once with no effect.
 */
package com.cytavel.ads.plugincore.tencent

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.IReporter

object HBTencentReport : IReporter {
    override fun openUrl(context: Context, url: String?) {

    }

    override fun reportImpression(context: Context, isRealTime: Boolean, data: Any?) {
    }

    override fun reportClicked(context: Context, link: String?, data: Any?) {
    }


    /**
     * Java callers still get Kotlin's null check on creativeBean and extend because both are
     * declared non-null, even though the body uses neither.
     */
    override fun reportClickedTianqi(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
    }

    override fun reportClickedWithBusInfo(
        context: Context,
        data: Any?,
        extend: ExtendParams,
    ) {
    }

    override fun reportExposeWithBusInfo(
        creativeBean: HBAdCreativeBean,
        extend: ExtendParams,
    ) {
    }

    override fun reportExposedTianqi(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
    }
}
