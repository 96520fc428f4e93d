/*
 * Describes one API call as a request object: it carries the endpoint URL plus token, force flag,
 * system code and ticket, and each concrete subclass names the class that the response's data maps
 * to. buildCmd wraps the request in an ApiCommand bound to a caller's ResultCallback. It also
 * registers the request itself as that command's test callback. Setters return the instance so
 * values can be chained before the command is built, and equals and hashCode cover the base class
 * state plus all five fields.
 */
package com.cytavel.corebundle.net.model.api;

import android.content.Context;

import com.talrelia.cknetworking.api.BaseApiRequest;
import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.command.inter.NetTestCommand;
import com.cytavel.corebundle.net.command.inter.ResultCallback;
import com.cytavel.corebundle.net.command.impl.ApiCommand;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ApiRequest<Data> extends BaseApiRequest<ApiResponse> implements
    NetTestCommand.TestNetCallback {

    protected String apiUrl;

    private String token;
    /**
     * Marked for Jackson to ignore, yet still compared in equals and hashed in hashCode.
     */
    @JsonIgnore
    private boolean hasForce;
    private String systemCode;
    private String ticket;

    /**
     * Returns the base type, so a chain of setters loses the subclass type.
     */
    public ApiRequest<Data> setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ApiRequest<Data> setHasForce(boolean hasForce) {
        this.hasForce = hasForce;
        return this;
    }

    public boolean isHasForce() {
        return hasForce;
    }

    public ApiRequest<Data> setSystemCode(String systemCode) {
        this.systemCode = systemCode;
        return this;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public String getTicket() {
        return ticket;
    }

    public ApiRequest<Data> setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public ApiRequest(String apiVersion, String apiUrl) {
        super(apiVersion);
        this.apiUrl = apiUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiRequest)) return false;
        final ApiRequest other = (ApiRequest) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to narrow it.
        if (!other.canEqual(this)) return false;
        if (!super.equals(o)) return false;
        final Object this$apiUrl = this.apiUrl;
        final Object other$apiUrl = other.apiUrl;
        if (this$apiUrl == null ? other$apiUrl != null : !this$apiUrl.equals(other$apiUrl))
            return false;
        final Object this$token = this.getToken();
        final Object other$token = other.getToken();
        if (this$token == null ? other$token != null : !this$token.equals(other$token))
            return false;
        if (this.isHasForce() != other.isHasForce()) return false;
        final Object this$systemCode = this.getSystemCode();
        final Object other$systemCode = other.getSystemCode();
        if (this$systemCode == null ? other$systemCode != null : !this$systemCode.equals(other$systemCode))
            return false;
        final Object this$ticket = this.getTicket();
        final Object other$ticket = other.getTicket();
        if (this$ticket == null ? other$ticket != null : !this$ticket.equals(other$ticket))
            return false;
        return true;
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof ApiRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Seeds with the base class hash plus 59, then folds in each field as result * 59 + hash,
        // with null adding 0. hasForce adds 79 when true and 97 when false, so two requests that
        // differ only in that flag get different hashes.
        int result = super.hashCode() + PRIME;
        final Object $apiUrl = this.apiUrl;
        result = result * PRIME + ($apiUrl == null ? 0 : $apiUrl.hashCode());
        final Object $token = this.getToken();
        result = result * PRIME + ($token == null ? 0 : $token.hashCode());
        result = result * PRIME + (this.isHasForce() ? 79 : 97);
        final Object $systemCode = this.getSystemCode();
        result = result * PRIME + ($systemCode == null ? 0 : $systemCode.hashCode());
        final Object $ticket = this.getTicket();
        result = result * PRIME + ($ticket == null ? 0 : $ticket.hashCode());
        return result;
    }

    @JsonIgnore
    public Command buildCmd(Context context, ResultCallback<Data> callback) {
        // Defaults useToken to true; EmptyApiRequest overrides this overload to pass false.
        return buildCmd(context, true, callback);
    }

    @JsonIgnore
    public Command buildCmd(Context context, boolean useToken, ResultCallback<Data> callback) {
        ApiCommand cmd = new ApiCommand(context, this, apiUrl, useToken, callback);
        // The command gets this request as its test callback; the empty textNetCallback below does
        // nothing unless a subclass overrides it.
        cmd.setTestCallback(this);
        return cmd;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    @JsonIgnore
    public abstract Class<Data> getDataClazz();

    @Override
    public void textNetCallback(Context context) {

    }
}
