/*
 * Sets the contract between the preview presenter and its view. PreviewDataListener takes style
 * and ads JSON strings, and PreviewView offers one error method and three display methods.
 * PreviewLayers holds JSON and a data map for three layers.
 */
package com.cytavel.advertbundle.business.preview.services

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean

interface PreviewContract {

    interface PreviewDataListener {
        fun onConfigLoaded(styleJSON: String, adsJSON: String)
    }

    /**
     * Only the bottom layer's map may be null.
     */
    class PreviewLayers(
            val topJson: String,
            val topMap: Map<String, Any?>,
            val centerJson: String,
            val centerMap: Map<String, Any?>,
            val bottomJson: String,
            val bottomMap: Map<String, Any?>?
    )

    interface PreviewView {

        fun showError2(code: Int, msg: String)

        fun showInsertBackground(adSourcesBean: HBAdSourcesBean, styleJSON: String, adsJSON: String)

        fun showInsertAd(hbAdSourcesBean: HBAdSourcesBean, creativeBean: HBAdCreativeBean, bgJSON: String)

        fun showSplash(hbAdSourcesBean: HBAdSourcesBean, creativeBean: HBAdCreativeBean)

    }
}
