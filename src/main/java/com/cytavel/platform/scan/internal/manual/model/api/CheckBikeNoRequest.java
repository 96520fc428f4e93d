/*
 * Request body for the "user.ride.bikeInfo" bike lookup. It carries the bike number and two
 * location codes, and names CheckBikeNo as the type the reply data is mapped into. Setters return
 * this so calls can be chained after construction, and unknown JSON fields are ignored.
 */
package com.cytavel.platform.scan.internal.manual.model.api;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckBikeNoRequest extends MustLoginApiRequest<CheckBikeNo> {
    private String bikeNo;
    private String cityCode;
    private String adCode;

    public String getBikeNo() {
        return bikeNo;
    }

    public CheckBikeNoRequest setBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public CheckBikeNoRequest setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public String getAdCode() {
        return adCode;
    }

    public CheckBikeNoRequest setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    /**
     * The token and the fixed command name go to the login-required base request; the system code
     * is set only after the base constructor has run.
     */
    public CheckBikeNoRequest(String token) {
        super("user.ride.bikeInfo", token);
        setSystemCode("62");
    }


    /**
     * Gives the base request the class used to build the response data object.
     */
    @Override
    public Class<CheckBikeNo> getDataClazz() {
        return CheckBikeNo.class;
    }
}
