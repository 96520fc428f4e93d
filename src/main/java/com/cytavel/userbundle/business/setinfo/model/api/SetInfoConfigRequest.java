/*
 * Request body for the dynamic user-info config call, adding city code, latitude, longitude and
 * area code as strings to the BaseRequest2 fields.
 */
package com.cytavel.userbundle.business.setinfo.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;

/**
 * The operation is selected by this annotation value, since SetInfoService posts every body to the
 * same base path.
 */
@ActionValue("userInfo.dynamic.config")
public class SetInfoConfigRequest extends BaseRequest2 {
    private String cityCode;
    private String lat;
    private String lng;
    private String adCode;
}
