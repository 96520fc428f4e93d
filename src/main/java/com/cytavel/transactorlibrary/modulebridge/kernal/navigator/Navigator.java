package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.content.Context;
import android.os.Bundle;

/**
 * A module's page opener: ModuleManager.start hands each registered action to its module's
 * navigator.
 */
public interface Navigator {
    void start(Context context, String action, Bundle extras, int flags);

    void start(Context context, String path, Bundle extras);

    void start(Context context, String routePath);

    boolean requestRemote(Context context, String path, Bundle bundle, IRespones respones);
}
