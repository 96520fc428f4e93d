// Stand-in for com.mob.secverify.common.callback.OperationCallback (MobTech verification SDK, not
// served by any registry): the answer of one request.
package com.mob.secverify.common.callback;

import com.mob.secverify.common.exception.VerifyException;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException e);
}
