/*
 * Full presenter callback with a typed success method that receives the converted API data.
 */
package com.cytavel.bundlelibrary.business.command;

import com.cytavel.bundlelibrary.business.command.callback.BusinessCallback;

public interface ApiSuccessCallback<T> extends BusinessCallback.FullCallback {

    void onApiSuccess(T data);
}
