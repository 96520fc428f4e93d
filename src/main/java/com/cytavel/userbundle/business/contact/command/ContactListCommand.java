/*
 * Types a command that reads the address book; its callback adds onContactsLoaded to the failure
 * and cancel callbacks and the isDestroy check that presenters implement.
 */
package com.cytavel.userbundle.business.contact.command;

import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.command.contract.CommandCallback;
import com.cytavel.corebundle.net.command.inter.DestroyCheck;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.List;

/**
 * 读取通讯录相关操作
 */

public interface ContactListCommand extends Command
{
    interface ContactListCallback extends CommandCallback, DestroyCheck
    {
        void onContactsLoaded(List<ContactInfo> unRegistryPersonList);
    }
}
