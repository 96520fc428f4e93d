/*
 * Declares the single suspend entry point that fetches a promotion's creatives and extra resources
 * and reports the result.
 */
package com.cytavel.ads.widget.promotion.cache

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.widget.promotion.HBPromoSourceLoadResult

interface IHBPromoResourceDownloader {

    /**
     * 下载资源
     */
    suspend fun downloadFile(adSourcesBean: HBAdSourcesBean, creativeList: List<HBAdCreativeBean>): HBPromoSourceLoadResult
}
