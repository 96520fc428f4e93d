/*
 * Receives the fetched authorization info, or an error code and message if fetching fails.
 */
package com.cytavel.user.service.services.execute.ali.callback;

import com.cytavel.user.service.services.execute.ali.model.AuthInfoRemote;

public interface AuthInfoListener {
    void onAuthInfoReceived(AuthInfoRemote authInfoRemote);
    void onAuthInfoError(int errorCode, String errorMsg);
}
