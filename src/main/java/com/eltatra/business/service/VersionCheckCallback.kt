package com.eltatra.business.service

import com.cytavel.magiccube.utils.StringUtils2
import com.eltatra.support.scope.cache.FileCacheManager
import com.eltatra.support.scope.model.ProvinceGroup

/**
 * 服务处理回调.
 */
internal class VersionCheckCallback internal constructor(
    private val service: RoverBusinessService,
    private val callback: (Boolean, MutableList<ProvinceGroup>?) -> Unit
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, dataUrl: String?) {
        // A blank or null URL means nothing is loaded and the callback is never invoked, not even
        // with false.
        if (StringUtils2.hasText(dataUrl)) {
            FileCacheManager.getInstance().loadFile(dataUrl!!, DownloadedFileCallback(service, callback))
        }
    }
}
