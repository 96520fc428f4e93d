/*
 * Builds a login-requiring API request for "user.ride.bikeInfo" that carries a bike number, city
 * code and area code, and tells the response handling to map the returned data into CheckBikeNo.
 * The Lombok setters return this, so callers can fill every field in one chain before building the
 * command.
 */
package com.cytavel.bundlelibrary.business.scancode.manual.model.api;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * Description:校验单车号
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckBikeNoRequest extends MustLoginApiRequest<CheckBikeNo> {
    /**
     * 单车号
     */
    private String bikeNo;
    /**
     * 城市cityCode
     */
    private String cityCode;
    /**
     * 区域adCode
     */
    private String adCode;


    /**
     * The single argument is passed to the superclass as the token, together with the fixed action
     * name.
     */
    public CheckBikeNoRequest( String token) {
        super("user.ride.bikeInfo",token);
        // Every instance gets the same system code, so callers never set it themselves.
        setSystemCode("62");
    }

    @Override
    public Class<CheckBikeNo> getDataClazz() {
        // Gives the superclass the type to deserialize the response data into. The manual
        // presenter relies on this when it casts the success result to CheckBikeNo.
        return CheckBikeNo.class;
    }


    /** Public as ApiRequest's is (lombok would make it protected). */
    public boolean canEqual(Object other) {
        return other instanceof CheckBikeNoRequest;
    }
}
