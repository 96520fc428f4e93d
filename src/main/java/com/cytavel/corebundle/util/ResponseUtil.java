/*
 * Static checks on API responses keyed on the response code, where 0 means success.
 */
package com.cytavel.corebundle.util;

import com.talrelia.cknetworking.api.BaseApiResponse;

public class ResponseUtil {

    public static boolean isSuccess(BaseApiResponse response) {
        return isSuccess(response, true);
    }

    public static boolean isSuccess(BaseApiResponse response, boolean requireData) {
        // requireData false accepts code 0 with null data; the one-argument overload requires
        // data.
        return response != null && response.getCode() == 0 && (!requireData || response.getData() != null);
    }

    public static boolean isTokenExpired(BaseApiResponse response) {
        return response != null && response.getCode() == 103;
    }

}
