/*
 * Receives the Alipay authorization outcome: a result object on success, otherwise an error code
 * and message.
 */
package com.cytavel.user.service.services.execute.ali.callback;

import com.cytavel.user.service.services.execute.ali.model.AliAuthResultRomate;

// 阿里授权结果回调
public interface AliAuthResultListener {
    void onAuthSuccess(AliAuthResultRomate aliAuthResultRomate);
    void onAuthError(int erroCode, String errorMsg);
}
