/*
 * Reports the quick-login outcome: success with the old and new phone numbers, or failure.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter;

public interface QuickLoginViewCallback {

    void onQuickLoginSucceeded(String oldPhone, String newPhone);

    void onQuickLoginFailed();
}
