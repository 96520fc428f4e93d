/*
 * Request body for cancelling a survey. It carries only the ad guid given to the constructor and
 * is tagged with the cancel-write action name.
 */
package com.rentatix.sinan.nps.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;

@ActionValue("user.compass.cancelWrite")
public class NPSCancelRequest extends BaseRequest2 {
    private String adGuid;

    public String getAdGuid() {
        return adGuid;
    }
    public void setAdGuid(String adGuid) {
        this.adGuid = adGuid;
    }

    public NPSCancelRequest(String adGuid) {
        this.adGuid = adGuid;
    }
}
