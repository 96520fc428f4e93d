/*
 * Shows one share dialog for inviting a contact and reports clicks and successes to UbtUtil with
 * the source page. The dialog and its handlers are built on the first showShareDialog call and
 * reused; every call first stores the invitee phone, which the SMS path reads at click time.
 * Channels 1 and 3 go through ShareCoreHandler with the ShareInfo given at construction, while
 * channel 7 sends an invite SMS request to the server. onDestroy dismisses the dialog and releases
 * the share handler if they were created.
 */
package com.cytavel.userbundle.business.contact.presenter;

import android.app.Dialog;
import android.content.Context;

import com.talrelia.ckshare.ShareInfo;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.share.shareView.BaseShareView;
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.DefaultShareResultListener;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.contact.ContactApi;
import com.cytavel.userbundle.business.contact.model.api.SendSmsForInviteAction;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通讯录邀请Presenter, 负责发送分享和短信操作及数据上报
 */
public class InviteSharePresenter extends TokenInvalidPresenter implements ContactInviteView {

    private Dialog shareDialog;
    private ShareCoreHandler shareHandler;
    /**
     * Kept typed as the composite so onInviteSmsSent can call showMessage.
     */
    private ContactInviteViewComposite view;
    /**
     * Overwritten on each showShareDialog call; the reused click listener reads it when channel 7
     * is tapped, so the latest phone is used.
     */
    private String inviteePhone;
    private ShareInfo shareInfo;
    private String sourcePage;

    public <V extends ContactInviteViewComposite> InviteSharePresenter(
            Context context,
            ShareInfo shareInfo,
            String sourcePage,
            V view) {
        super(context, view);
        this.view = view;
        this.shareInfo = shareInfo;
        this.sourcePage = sourcePage;
    }

    @Override
    public void showShareDialog(String phone) {
        this.inviteePhone = phone;
        // Built once; later calls go straight to show, keeping the first listeners, types and
        // ShareInfo.
        if (shareDialog == null) {
            ShareAllView shareAllView = new ShareAllView(getContext());
            shareDialog = shareAllView.showAsDialog();
            // The channels offered; the click and result switches handle these values, and any
            // other channel produces no event.
            ArrayList<Integer> types = new ArrayList<>();
            types.add(7);
            types.add(1);
            types.add(3);
            shareHandler = new ShareCoreHandler(getContext());
            shareHandler.setShareInfo(shareInfo);
            // super is called first, keeping DefaultShareResultListener's own handling before the
            // dismiss and tracking below.
            DefaultShareResultListener listener = new DefaultShareResultListener(context) {
                @Override
                public void OnShareResult(int channel, boolean success) {
                    // Any share result dismisses the dialog; only channels 1 and 3 report a
                    // success event, with tracking channel 2 and 3 respectively.
                    super.OnShareResult(channel, success);
                    shareDialog.dismiss();
                    HashMap<String, String> map;
                    switch (channel) {
                        case 1:
                            map = new HashMap<>();
                            map.put("source", sourcePage);
                            map.put("channel", "2");
                            UbtUtil.addPlatformCustomEvent("_channel_share_success_contactspage", map);
                            break;
                        case 3:
                            map = new HashMap<>();
                            map.put("source", sourcePage);
                            map.put("channel", "3");
                            UbtUtil.addPlatformCustomEvent("_channel_share_success_contactspage", map);
                            break;
                    }
                }
            };
            shareHandler.setShareResultListener(listener);
            shareAllView.setShareType(types);
            shareAllView.setOnShareClickListener(new BaseShareView.OnShareClickListener() {
                @Override
                public void onChangeListener(int channel, int position) {
                    shareDialog.dismiss();
                    HashMap<String, String> map;
                    // Click tracking maps channel 1 to 2, 3 to 3 and 7 to 1, the same values the
                    // success events use.
                    switch (channel) {
                        case 1:
                            map = new HashMap<>();
                            map.put("source", sourcePage);
                            map.put("channel", "2");
                            UbtUtil.addPlatformCustomEvent("click_share_channel_contactspage", map);
                            shareHandler.handleShare(channel);
                            break;
                        case 3:
                            map = new HashMap<>();
                            map.put("source", sourcePage);
                            map.put("channel", "3");
                            UbtUtil.addPlatformCustomEvent("click_share_channel_contactspage", map);
                            shareHandler.handleShare(channel);
                            break;
                        case 7:
                            map = new HashMap<>();
                            map.put("source", sourcePage);
                            map.put("channel", "1");
                            UbtUtil.addPlatformCustomEvent("click_share_channel_contactspage", map);
                            // Channel 7 asks the server to send the invite SMS to inviteePhone
                            // instead of using ShareCoreHandler; with no autoDispose here, results
                            // can arrive after destroy, which onInviteSmsSent checks for.
                            SendSmsForInviteAction sendSmsForInviteAction = new SendSmsForInviteAction(inviteePhone);
                            ServiceFactory2.create(ContactApi.class)
                                    .sendSmsForInvite(sendSmsForInviteAction)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ApiObserver<Object>(InviteSharePresenter.this) {
                                        @Override
                                        public void onApiSuccess(Object o) {
                                            super.onApiSuccess(o);
                                            onInviteSmsSent();
                                        }

                                        @Override
                                        public void onApiFailed(int errorCode, String errorMsg) {
                                            // A failed SMS request just dismisses the dialog; no
                                            // failure event is reported.
                                            super.onApiFailed(errorCode, errorMsg);
                                            shareDialog.dismiss();
                                        }
                                    });
                            break;
                    }
                }
            });
        }
        shareDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields stay null until the first showShareDialog, hence the checks.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (shareHandler != null) {
            shareHandler.release();
        }
    }

    private void onInviteSmsSent() {
        if (isDestroy()) {
            return;
        }
        // On success the user sees a message, the SMS channel counts as a share success with
        // tracking channel 1, and the dialog is dismissed again.
        view.showMessage(context.getResources().getString(R.string.str_send_invite_sms_success));
        HashMap<String, String> map = new HashMap<>();
        map.put("source", sourcePage);
        map.put("channel", "1");
        UbtUtil.addPlatformCustomEvent("_channel_share_success_contactspage", map);
        shareDialog.dismiss();
    }
}
