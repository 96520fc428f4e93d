/*
 * Abstract base for requests that carry a UBT action description and turn themselves into an
 * ApiRequestCommand. Subclasses pass the action and origin to the constructor. Callers set
 * ubtActionDesc and, when hasForce is on, apiUrl before calling buildCmd. buildCmd passes that
 * state, the display flag and the success callback into the command it returns.
 */
package com.cytavel.bundlelibrary.business.command.model.api;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.command.ApiRequestCommand;
import com.cytavel.bundlelibrary.business.command.ApiSuccessCallback;
import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.corebundle.net.model.api.ApiResponse;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 自定义的基础ApiRequest
 * 1、需要ubtActionDesc
 * 2、需要使用自定义的ApiRequestCommand
 */
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MustLoginApiRequest<Result> extends ApiRequest<Result> {

    /**
     * Marked JsonIgnore so Jackson leaves it out of the serialized request; it only reaches the
     * command built by buildCmd.
     */
    @JsonIgnore
    private String ubtActionDesc;

    public MustLoginApiRequest(String action, String origin) {
        super(action, origin);
    }

    @JsonIgnore
    public Command buildCmd(Context context, ApiSuccessCallback<Result> successCallback) {
        // Shorthand for the three-argument form with show set to true.
        return buildCmd(context, true, successCallback);
    }

    @JsonIgnore
    public Command buildCmd(Context context, boolean show, ApiSuccessCallback<Result> successCallback) {
        // TextUtils.isEmpty treats null and "" alike, so a forced request with either value throws
        // here before any command is created.
        if (isHasForce() && TextUtils.isEmpty(apiUrl)) {
            throw new NullPointerException(getAction() + "'s hasForce is true, then apiUrl must be not null!");
        }
        ApiRequestCommand<Result> apiRequestCommand = new ApiRequestCommand<>(context, apiUrl, this, ubtActionDesc, show, successCallback);
        apiRequestCommand.setRequest(this);
        return apiRequestCommand;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        // Every subclass's response is read through the generic ApiResponse class unless a
        // subclass overrides this.
        return ApiResponse.class;
    }

    /** Public as ApiRequest's is (lombok would make it protected). */
    public boolean canEqual(Object other) {
        return other instanceof MustLoginApiRequest;
    }
}
