package com.cytavel.userbundle.scsshow.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;

/**
 * The generic result page (SuccessShowMsgActivity): fills it from a SuccessShowInfo and opens the
 * follow-up pages its message, confirm and jump texts stand for.
 */
public interface SuccessShowPresenter extends PresenterLifecycle {

    interface SuccessShowView extends ContextView, ActivityView {
        void setTitle(String title);

        void setIconResource(int img);

        void setSubTitle(String tips);

        void setSubTitleVisible(boolean visible);

        void setSubTitleColor(int color);

        void setMessage(String message);

        void setMessageColor(int color);

        void setMessageTextSize(int sp);

        void setMessageLeftDrawable(boolean visible);

        void setMessageVisible(boolean visible);

        void setConfirmText(String text);

        void setConfirmVisible(boolean visible);

        void setJumpDetail(String text);

        void setJumpClickText(String text);
    }

    void showSuccessPage(SuccessShowInfo info, Intent messageIntent, Intent successShowIntent, Intent jumpClickIntent);

    void onMessageClick();

    void onConfirmClick();

    void onJumpClick();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
