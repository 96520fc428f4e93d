/*
 * Holds notify codes that the TCP message receivers compare with the notifyCode extra.
 */
package com.cytavel.messagekit.engine.receiver;

public class TcpNotifyCodes {

    /********************* 消息中心 *************************/
    public static final String MESSAGE_NOTIFY_CODE = "8000";
}
