package com.cytavel.corebundle.net.model.api;

import com.talrelia.cknetworking.api.BaseApiResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The reply of an {@link ApiRequest}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse extends BaseApiResponse {
}
