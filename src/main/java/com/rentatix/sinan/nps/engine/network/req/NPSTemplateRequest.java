/*
 * Request body for fetching a survey template, tagged with the detail action name and carrying
 * only the ad guid given to the constructor.
 */
package com.rentatix.sinan.nps.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;

@ActionValue("user.compass.getNpsDetail")
public class NPSTemplateRequest extends BaseRequest2 {
    private String adGuid;

    public String getAdGuid() {
        return adGuid;
    }
    public void setAdGuid(String adGuid) {
        this.adGuid = adGuid;
    }

    public NPSTemplateRequest(String adGuid) {
        this.adGuid = adGuid;
    }
}
