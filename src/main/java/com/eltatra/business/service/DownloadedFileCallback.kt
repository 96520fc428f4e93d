/*
 * Runs once a province file has been fetched. The service parses the file with loadProvinces, then
 * handleResult is called with no response to run ProvinceGroupsCallback, which reports the groups.
 */
package com.eltatra.business.service

import com.eltatra.support.scope.model.ProvinceGroup
import java.io.File

/**
 * 服务处理回调.
 */
internal class DownloadedFileCallback internal constructor(
    private val service: RoverBusinessService,
    private val callback: (Boolean, MutableList<ProvinceGroup>?) -> Unit
) : (String, File) -> Unit {
    override fun invoke(url: String, file: File) {
        service.loadProvinces(file)
        service.handleResult(null, ProvinceGroupsCallback(service, callback))
    }
}
