/*
 * Always reports success, with the service's provinceGroups as they are when it runs.
 * DownloadedFileCallback queues it after loadProvinces.
 */
package com.eltatra.business.service

import com.eltatra.support.scope.model.ProvinceGroup

/**
 * 服务处理回调.
 */
internal class ProvinceGroupsCallback internal constructor(
    private val service: RoverBusinessService,
    private val callback: (Boolean, MutableList<ProvinceGroup>?) -> Unit
) : () -> Unit {
    override fun invoke() {
        callback.invoke(true, service.provinceGroups)
    }
}
