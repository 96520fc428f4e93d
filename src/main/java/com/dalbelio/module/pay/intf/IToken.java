package com.dalbelio.module.pay.intf;

/**
 * Hands the pay module the signed-in account's token and ticket when it asks for them.
 */
public interface IToken {
    String getToken();

    String getTicket();
}
