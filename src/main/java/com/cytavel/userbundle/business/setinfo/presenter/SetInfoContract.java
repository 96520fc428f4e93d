/*
 * MVP contract for the set-info screen. The presenter side extends PresenterLifecycle and receives
 * the screen's user and lifecycle events, such as submit, refresh, avatar selection and back
 * press. SetInfoView is the surface the presenter drives to show loading, messages, dialogs and
 * field content. Activity results reach the presenter through onActivityResult, and it leaves
 * through setResult and startActivityForResult on the view.
 */
package com.cytavel.userbundle.business.setinfo.presenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;

public interface SetInfoContract extends PresenterLifecycle {
    /**
     * Combines the shared MvpView, ContextView, DialogView, AlertView2 and ActivityView roles with
     * this screen's own setters.
     */
    interface SetInfoView extends MvpView, ContextView, DialogView, AlertView2, ActivityView {

        void setUpdateTime(long updateTime);

        void setAvatar(Drawable avatar);//头像

        /**
         * Takes both a text and a string-resource id, and leaves the choice between them to the
         * implementation.
         */
        void showMessage(String toastMessage,int toastRes);

        void showDialog(String title, String content, String positive);

        void setLoading(boolean loading);

        void setButtonEnabled(boolean enabled);

        void setNickname(String name);//昵称

        void setVisible(boolean isVisible);

        void setTitleRes(int titleRes);

        void setHint(String hint);

        void setIconRes(int iconRes);

        void setTip(String tip);//提示文案

        /**
         * Mirrors Activity.setResult so the presenter can pass a result back to whoever opened
         * this screen.
         */
        void setResult(int resultCode, Intent data);

        void startActivityForResult(Intent intent, int requestCode);

    }

    void onSubmit();

    void onConfirm();

    void onCancel();

    void loadData();

    void onRefresh();

    void onPageShow();

    void onSelectAvatar();

    /**
     * Counterpart of SetInfoView.startActivityForResult: the request code given there is the one
     * to match here.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();
}
