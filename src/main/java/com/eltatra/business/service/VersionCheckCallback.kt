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
        // A failed check or a blank or null URL means nothing is loaded and the callback is invoked
        // with false, on the main thread like the success path.
        if (success && StringUtils2.hasText(dataUrl)) {
            FileCacheManager.getInstance().loadFile(dataUrl!!, DownloadedFileCallback(service, callback))
        } else {
            service.handleResult(null) { callback(false, null) }
        }
    }
}
