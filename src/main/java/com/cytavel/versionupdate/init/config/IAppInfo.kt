package com.cytavel.versionupdate.init.config

/**
 * What the host app tells the update service about itself and the user's city.
 */
interface IAppInfo {
    val systemCode: String?
    val sourceId: String?
    val adCode: String?
    val cityCode: String?
    val cityGuid: String?
}
