/*
 * Request for the "coopbiz.order.check" API. It takes the login token and system code "62" and
 * parses its reply into a generic Model.
 */
package com.cytavel.bundlelibrary.business.ordercheck.model.api.car;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.model.Model;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString
public class CarOrderCheckRequest extends MustLoginApiRequest<Model> {

    public CarOrderCheckRequest(String token) {
        super("coopbiz.order.check", token);
        setSystemCode("62");
    }

    @Override
    public Class<Model> getDataClazz() {
        return Model.class;
    }

    /** Public as ApiRequest's is (lombok would make it protected). */
    public boolean canEqual(Object other) {
        // Limits equality to other CarOrderCheckRequest instances, which matches the
        // lombok-generated equals.
        return other instanceof CarOrderCheckRequest;
    }
}
