// Stand-in for com.tencent.tauth.IUiListener of the QQ open SDK, which no registry serves: the result of
// a share or login request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
