package com.cytavel.userbundle.business.setting.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;

/**
 * The account and security page: the rows AccountSecurityPresenter opens (change phone, delete
 * account after the identity check, real-name info, password, safety tips, login log and device
 * H5 pages) and what the page shows.
 */
public interface AccountAndSecurityContract extends PresenterLifecycle {

    void openChangeMobile();

    void openDeleteAccount();

    void checkAccountIdentity();

    void openAccountLoginH5();

    void openDeviceManagementH5();

    void onViewStarted();

    void onViewStopped();

    void onAutonymClick();

    void openSecurityTips();

    void openSetPassword();

    /** The authorisation and bound-account rows: the presenter has no page for them. */
    default void onAuthManagement() {
    }

    default void onBindManagement() {
    }

    interface AccountAndSecurityView extends ContextView, DialogView, AlertView2 {

        void setPhoneNumber(String phone);

        void onDeleteAccountConfirm();
    }
}
