/*
 * Reads the device contacts through ContactUtils when run and delivers the list, or the
 * exception's message, to the callback through postToMain.
 */
package com.cytavel.userbundle.business.contact.command;

import android.content.Context;

import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;
import com.cytavel.userbundle.business.contact.util.ContactUtils;

import java.util.List;

/**
 * 获取通讯录列表操作类
 */

public class FetchContactListCommand extends AbstractIOCommand implements ContactListCommand
{
    private ContactListCallback callback;

    public FetchContactListCommand(Context context, ContactListCallback callback)
    {
        super(context);
        // Held for the command's lifetime; both paths call it without a null check, so it must be
        // set.
        this.callback = callback;
    }

    @Override
    public void run()
    {
        try
        {
            // No filtering here: whatever readContacts returns, empty or null, goes to
            // onContactsLoaded.
            final List<ContactInfo> contacts = ContactUtils.readContacts(context);
            postToMain(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onContactsLoaded(contacts);
                }
            });
        }
        catch (Exception e)
        {
            // A read failure is reported with code 0 on the main thread, like success.
            final String message = e.getMessage();
            postToMain(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onFailed(0, message);
                }
            });
        }
    }
}
