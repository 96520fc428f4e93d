/*
 * Builds a new HelloAccountAuthenticator on each bind and returns its binder, so the system routes
 * authenticator calls, including the wake addAccount, to it.
 */
package com.cytavel.push.active;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HelloAccountService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        HelloAccountAuthenticator authenticator = new HelloAccountAuthenticator(this);
        // 返回 IBinder 对象
        return authenticator.getIBinder();
    }
}
