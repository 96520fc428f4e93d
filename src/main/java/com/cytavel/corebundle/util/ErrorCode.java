/*
 * Negative error codes that AbstractApiCommand passes to failure callbacks for local errors.
 */
package com.cytavel.corebundle.util;

public class ErrorCode {

    public static final int NETWORK_ERROR = -10001;

    public static final int NULL_RESPONSE_ERROR = -10002;

    public static final int EXCEPTION_ERROR = -999999;
}
