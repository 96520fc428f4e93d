/*
 * Request for the "client.init.checkRide" API. It must carry the login token and uses system code
 * "62"; its reply is parsed into CheckRide, and unknown JSON properties are ignored.
 */
package com.cytavel.bundlelibrary.business.ordercheck.model.api.bike;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.business.ordercheck.model.entity.bike.CheckRide;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString
public class CheckRideRequest extends MustLoginApiRequest<CheckRide> {
    public CheckRideRequest(String token) {
        super("client.init.checkRide", token);
        setSystemCode("62");
    }

    @Override
    public Class<CheckRide> getDataClazz() {
        return CheckRide.class;
    }

    /** Public as ApiRequest's is (lombok would make it protected). */
    public boolean canEqual(Object other) {
        // Only another CheckRideRequest can compare equal, which matches the lombok-generated
        // equals.
        return other instanceof CheckRideRequest;
    }
}
