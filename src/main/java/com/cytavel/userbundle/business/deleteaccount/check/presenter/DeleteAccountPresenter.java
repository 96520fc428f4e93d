/*
 * Declares the contract between the deletion verification screen and its presenter, which also
 * takes part in the lifecycle through PresenterLifecycle. The screen forwards code requests and
 * deletion submits to the presenter. The presenter acts on the screen through the view interface,
 * which adds countdown control to the shared context, dialog, alert and activity views.
 */
package com.cytavel.userbundle.business.deleteaccount.check.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;

/**
 * 账号注销验证Presenter接口
 *
 */
public interface DeleteAccountPresenter extends PresenterLifecycle {
    /**
     * 获取验证码
     * 
     * @param mobile 手机号
     */
    void requestCode(String mobile);

    /**
     * 提交注销
     * 
     * @param mobile 手机号
     * @param verifyCode 验证码
     */
    void submitDeletion(String mobile, String verifyCode);

    /**
     * 账号注销View接口
     * 
     */
    interface DeleteAccountView extends ContextView, DialogView, AlertView2, ActivityView {
        /**
         * DeleteAccountActivity implements both countdown methods by delegating to its
         * MobileCodeView.
         */
        void stopCountDown();
        void startCountDown();
    }
}
