/*
 * Request model for the ApiRequest action given in the constructor, sent with a guid; the response
 * data is bound to CommonH5RuleInfo, as getDataClazz reports. The constructor fixes the action,
 * origin, hasForce flag and system code, so callers only need to set the guid.
 */
package com.cytavel.bundlelibrary.business.command.model.api;

import com.cytavel.bundlelibrary.business.command.model.entity.CommonH5RuleInfo;
import com.cytavel.corebundle.net.model.api.ApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonH5RuleRequest extends ApiRequest<CommonH5RuleInfo> {

    /**
     * Lombok generates getGuid and a chainable setGuid that returns this, so a request can be
     * built in one expression.
     */
    private String guid;

    public CommonH5RuleRequest() {
        super("user.guide.getFAQByGuid", "https://api.rideshare.example/api");
        setHasForce(true);
        setSystemCode("62");
    }

    @Override
    public Class<CommonH5RuleInfo> getDataClazz() {
        return CommonH5RuleInfo.class;
    }

    /** Public as ApiRequest's is (lombok would make it protected). */
    public boolean canEqual(Object other) {
        return other instanceof CommonH5RuleRequest;
    }
}
