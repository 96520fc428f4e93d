/*
 * Wraps a successful hot splash preload: its params, ad source, chosen creative and report
 * session. It lets the receiver report how showing went. A show failure is reported with code 24
 * to both the task session and the ad session, while a show success records nothing.
 */
package com.cytavel.ads.widget.splash.hotsplash.provider

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.reporter.HBSplashAdSession
import com.cytavel.ads.reporter.HBSplashTaskSession

class HotSplashPreloadAdResult(
    val params: IHBSplashAdDataProvider.Params,
    val adSource: HBAdSourcesBean,
    val creativeBean: HBAdCreativeBean,
    val session: HBSplashAdSession
) : IHBSplashAdDataProvider.IPreloadAdResult {


    override fun doCallShowSuccess() {
    }

    override fun doCallShowFailed(msg: String) {
        HBSplashTaskSession.onReject(session.sessionId,24, msg)
        session.doReject(24, msg)
    }
}
