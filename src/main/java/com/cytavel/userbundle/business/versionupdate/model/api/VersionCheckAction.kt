/*
 * Request body for a client version check, carrying an optional source id and app version string.
 */
package com.cytavel.userbundle.business.versionupdate.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("client.version.check")
class VersionCheckAction(
    val sourceId: String? = null,
    val appVersion: String? = null
) : BaseRequest2()
