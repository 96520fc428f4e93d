/*
 * Request body for the driver.bottom.gray action. Its adCode and cityCode default to the
 * LocationManager singleton's values at construction time.
 */
package com.cytavel.atlas.business.portal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("driver.bottom.gray")
class DriverTabAbRequest(
        val adCode: String? = LocationManager.getInstance().adCode2,
        val cityCode: String? = LocationManager.getInstance().cityCode2
) : BaseRequest2()
