package com.talrelia.cknetworking.api;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A gateway call, sent as the JSON of its fields: "action" names the call on the gateway,
 * "version" is the app version sent with it. The reply is read into {@link #getResponseClazz()}.
 */
public abstract class BaseApiRequest<Response extends BaseApiResponse> {

    private String action;
    private String version;

    public BaseApiRequest(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @JsonIgnore
    public abstract Class<Response> getResponseClazz();

    public boolean canEqual(Object other) {
        return other instanceof BaseApiRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BaseApiRequest)) return false;
        BaseApiRequest<?> other = (BaseApiRequest<?>) o;
        if (!other.canEqual(this)) return false;
        if (action == null ? other.action != null : !action.equals(other.action)) return false;
        return version == null ? other.version == null : version.equals(other.version);
    }

    @Override
    public int hashCode() {
        int result = 59 + (action == null ? 0 : action.hashCode());
        return result * 59 + (version == null ? 0 : version.hashCode());
    }
}
