/*
 * Triggers message queries on resume or from IM, registers and unregisters count observers, and
 * hands the push-message query result as an Integer to a Kotlin callback.
 */
package com.cytavel.user.service.services.pushmessage;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PushMessageService {

    void triggerQueryMessageByResume(Context context);

    void triggerQueryMessageByIM(Context context);

    void registerObserver(MessageCountListener messageCountListener);

    void unRegisterObserver(MessageCountListener messageCountListener);

    void queryUserPushMsg(Activity context, Function1<? super Integer, Unit> dataBack);
}
