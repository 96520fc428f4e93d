package com.cytavel.corebundle.net.command.contract;

import com.cytavel.corebundle.net.command.inter.CancelCallback;
import com.cytavel.corebundle.net.command.inter.FailureCallback;

/**
 * Owner of commands that hears of their failure and cancel.
 */
public interface CommandCallback extends FailureCallback, CancelCallback {
}
