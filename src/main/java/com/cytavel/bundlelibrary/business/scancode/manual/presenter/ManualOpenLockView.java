/*
 * Defines the contract between the manual open-lock presenter and its screen. The presenter side
 * takes a bike number, a user id, unlock requests, activity results and a reset. The nested screen
 * interface exposes switching among five integer states, the invalid-bike and create-error
 * dialogs, and setResult for returning data to the caller.
 */
package com.cytavel.bundlelibrary.business.scancode.manual.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;
import com.cytavel.bundlelibrary.business.scancode.presenter.BaseOpenLockView;

public interface ManualOpenLockView extends BaseOpenLockView{

    /**
     * The presenter passes these values to setState and compares them with getState in its
     * Bluetooth receiver, so each value must stay distinct.
     */
    int STATE_RESET = 0;
    int STATE_INVALID_BIKE = 1;
    int STATE_READY = 2;
    int STATE_BLUETOOTH_OFF = 3;
    int STATE_NO_BLUETOOTH_LE = 4;

    void checkBikeNo(String bikeNo);

    void setUserId(String userId);

    void openLock();

    @Override
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);

    void reset();

    /**
     * The screen is the presenter's only output channel. It both holds the current state and
     * closes itself with a result.
     */
    interface ManualOpenLockScreen extends MvpView,
            AlertView2,
            BaseOpenLockScreen {

        /**
         * 设置当前的状态页面
         *
         * @param STATE
         */
        void setState(int STATE);

        int getState();

        void showInvalidBike();

        /**
         * 展示创建失败的对话框
         */
        void showCreateError();

        /**
         * The presenter sets RESULT_OK with an intent carrying "finish", "bikeNo" and bike-type
         * flags before calling finish.
         */
        void setResult(int resultCode, Intent data);
    }
}
