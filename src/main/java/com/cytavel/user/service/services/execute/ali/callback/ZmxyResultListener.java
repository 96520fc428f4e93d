/*
 * Receives the Sesame password-free result object, or an error code and message on failure.
 */
package com.cytavel.user.service.services.execute.ali.callback;

import com.cytavel.user.service.services.execute.ali.model.ZmxyResultRemote;

// 芝麻免密结果回调
public interface ZmxyResultListener {
    void onZmxyResult(ZmxyResultRemote zmxyResultRemote);
    void onZmxyError(int errorCode, String errorMsg);
}
