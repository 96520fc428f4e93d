/*
 * Reacts to a socket notify broadcast by asking the user service's message service to query
 * messages again, and for one of the two handled codes it also informs unread-count observers.
 */
package com.cytavel.userbundle.receiver;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.user.service.UserService;
import com.cytavel.user.service.UserServiceLocator;
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.observer.UnreadCountRegistry;

public class MessageCenterReceiver extends BaseReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify".equalsIgnoreCase(intent.getAction())) {
            String code = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode");
            // A null or unknown code matches neither check. Both codes trigger the same query,
            // which is skipped while UserServiceLocator returns no service.
            if ("5001".equalsIgnoreCase(code)) {
                UserService userService = UserServiceLocator.getUserService();
                if (userService != null) {
                    userService.getMessageService().triggerQueryMessageByResume(context);
                }
            }
            if ("5003".equalsIgnoreCase(code)) {
                UserService userService = UserServiceLocator.getUserService();
                if (userService != null) {
                    userService.getMessageService().triggerQueryMessageByResume(context);
                }
                // Only 5003 notifies observers, passing 1, and it does so even when no user
                // service was found.
                UnreadCountRegistry.INSTANCE.notifyObservers(1);
            }
        }
    }
}
