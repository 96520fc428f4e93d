/*
 * Builds a request object for the shared ApiRequest machinery, carrying one optional businessType
 * field, and getDataClazz tells the base class to read the reply as PayProData. The one-argument
 * constructor fills in a fixed api code and passes the app version as the api version, while the
 * two-argument form lets callers choose both. Equality and hashing combine the base class result
 * with businessType, and Jackson ignores unknown JSON properties instead of failing.
 */
package com.cytavel.paybundle.model.api;

import com.dalbelio.module.pay.data.PayProData;
import com.cytavel.corebundle.net.model.api.ApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayConfigRequest extends ApiRequest<PayProData> {

    /**
     * 业务类型
     */
    private String businessType;

    @Override
    public String toString() {
        return "PayConfigRequest(businessType=" + getBusinessType() + ")";
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof PayConfigRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PayConfigRequest)) {
            return false;
        }
        PayConfigRequest other = (PayConfigRequest) o;
        // Asking the other object whether it accepts this one keeps equals symmetric when a
        // subclass overrides canEqual.
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        String thisBusinessType = getBusinessType();
        String otherBusinessType = other.getBusinessType();
        if (thisBusinessType == null ? otherBusinessType != null : !thisBusinessType.equals(otherBusinessType)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With a base hash of 0 and a null businessType, the result is (0 + 59) * 59 + 0 = 3481.
        int result = super.hashCode() + 59;
        String businessType = getBusinessType();
        return result * 59 + (businessType == null ? 0 : businessType.hashCode());
    }

    public String getBusinessType() {
        return businessType;
    }

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public PayConfigRequest setBusinessType(String businessType) {
        this.businessType = businessType;
        return this;
    }

    public PayConfigRequest(String appVersion) {
        this("user.deposit.configInfo", appVersion);
    }

    public PayConfigRequest(String api_code, String api_version) {
        super(api_code, api_version);
    }

    @Override
    public Class<PayProData> getDataClazz() {
        return PayProData.class;
    }
}
