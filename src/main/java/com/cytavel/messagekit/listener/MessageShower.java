package com.cytavel.messagekit.listener;

/**
 * 仅仅显示消息，并不做什么
 */
public interface MessageShower {
    /**
     * 显示消息
     */
    void showMessage(String businessId, String message);
}
