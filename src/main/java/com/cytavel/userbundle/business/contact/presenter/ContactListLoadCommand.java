/*
 * Reads the device contacts via ContactUtils when run and hands the result or the exception
 * message to the callback through postToMain; ContactListPresenter uses it for its first load.
 */
package com.cytavel.userbundle.business.contact.presenter;

import android.content.Context;

import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.userbundle.business.contact.command.ContactListCommand;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;
import com.cytavel.userbundle.business.contact.util.ContactUtils;

import java.util.List;

/**
 * 读取通讯录的任务
 */

public class ContactListLoadCommand extends AbstractIOCommand implements ContactListCommand {
    private ContactListCallback callback;

    public ContactListLoadCommand(Context context, ContactListCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // empty holds whatever readContacts returns; ContactListPresenter shows its empty
            // state for null or size zero.
            final List<ContactInfo> empty = ContactUtils.readContacts(context);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onContactsLoaded(empty);
                }
            });
        } catch (Exception e) {
            // Failures reach the callback on the main thread, like success.
            final String message = e.getMessage();
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(0, message);
                }
            });
        }
    }
}
