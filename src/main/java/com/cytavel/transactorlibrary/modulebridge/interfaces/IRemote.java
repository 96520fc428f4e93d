package com.cytavel.transactorlibrary.modulebridge.interfaces;

import android.os.Bundle;

/**
 * A module end that other modules reach through the remote bridge: it hands out its interfaces by
 * type and answers named calls (the result, or later through the response).
 */
public interface IRemote {

    <T> T getRemoteInterface(Class<T> clazz, Bundle args);

    Bundle call(String action, Bundle bundle, IRemoteTransactor.IResponse response);
}
