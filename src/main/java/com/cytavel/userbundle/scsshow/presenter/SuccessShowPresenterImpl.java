package com.cytavel.userbundle.scsshow.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;
import com.cytavel.userbundle.ubt.model.entity.BtnClickEventInfo;
import com.cytavel.userbundle.ubt.model.entity.PageViewEventInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows what the SuccessShowInfo holds (a part left empty stays hidden) and logs its page view.
 * The message, confirm and jump texts open the Intents handed over with the page (those of the
 * info when none was handed over); confirm with no Intent closes the page. An Intent opened with
 * the info's request code closes the page once it answers OK.
 */
public class SuccessShowPresenterImpl implements SuccessShowPresenter {

    private final Context context;
    private SuccessShowView view;
    private SuccessShowInfo info;
    private Intent messageIntent;
    private Intent successShowIntent;
    private Intent jumpClickIntent;

    public SuccessShowPresenterImpl(Context context, SuccessShowView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void showSuccessPage(SuccessShowInfo info, Intent messageIntent, Intent successShowIntent, Intent jumpClickIntent) {
        this.info = info == null ? new SuccessShowInfo() : info;
        this.messageIntent = messageIntent != null ? messageIntent : this.info.getMessageIntent();
        this.successShowIntent = successShowIntent != null ? successShowIntent : this.info.getSuccessShowIntent();
        this.jumpClickIntent = jumpClickIntent != null ? jumpClickIntent : this.info.getJumpClickIntent();
        SuccessShowInfo shown = this.info;
        view.setTitle(shown.getTitle());
        if (shown.getIconResId() != 0) {
            view.setIconResource(shown.getIconResId());
        }
        view.setSubTitleVisible(!TextUtils.isEmpty(shown.getSubTitle()));
        view.setSubTitle(shown.getSubTitle());
        if (shown.getSubTitleColor() != 0) {
            view.setSubTitleColor(shown.getSubTitleColor());
        }
        view.setMessageVisible(!TextUtils.isEmpty(shown.getMessage()));
        view.setMessage(shown.getMessage());
        if (shown.getMessageColor() != 0) {
            view.setMessageColor(shown.getMessageColor());
        }
        if (shown.getMessageTextSize() > 0) {
            view.setMessageTextSize(shown.getMessageTextSize());
        }
        view.setMessageLeftDrawable(shown.isShowMessageLeftDrawable());
        view.setConfirmVisible(shown.isShowConfirm());
        if (!TextUtils.isEmpty(shown.getConfirmMsg())) {
            view.setConfirmText(shown.getConfirmMsg());
        }
        view.setJumpDetail(shown.getJumpDetail());
        view.setJumpClickText(shown.getJumpClick());
        PageViewEventInfo page = parse(shown.getPageLogEvent(), PageViewEventInfo.class);
        if (page != null && page.getPage() != null && page.getCategory() != null) {
            UbtUtil.addPageView(page.getPage(), page.getCategory(), plain(page.getBusinessInfo()));
        }
    }

    @Override
    public void onMessageClick() {
        logClick(info == null ? null : info.getMessageClickLogEvent());
        open(messageIntent);
    }

    @Override
    public void onConfirmClick() {
        logClick(info == null ? null : info.getConfirmClickLogEvent());
        if (successShowIntent == null) {
            view.getActivity().finish();
        } else {
            open(successShowIntent);
        }
    }

    @Override
    public void onJumpClick() {
        open(jumpClickIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (info != null && info.getRequestCode() != 0 && requestCode == info.getRequestCode()
                && resultCode == Activity.RESULT_OK) {
            view.getActivity().finish();
        }
    }

    private void open(Intent intent) {
        if (intent == null || view == null) {
            return;
        }
        if (info != null && info.getRequestCode() != 0) {
            view.getActivity().startActivityForResult(intent, info.getRequestCode());
        } else {
            context.startActivity(intent);
            view.getActivity().finish();
        }
    }

    private static void logClick(String json) {
        BtnClickEventInfo click = parse(json, BtnClickEventInfo.class);
        if (click != null && click.getPageID() != null && click.getButtonName() != null && click.getCategoryID() != null) {
            UbtUtil.addClickBtn(click.getPageID(), click.getButtonName(), click.getCategoryID(), plain(click.getBusinessInfo()));
        }
    }

    private static <T> T parse(String json, Class<T> type) {
        return TextUtils.isEmpty(json) ? null : JsonUtils2.fromJson(json, type);
    }

    private static HashMap<String, String> plain(Map<String, String> info) {
        return info == null ? null : new HashMap<>(info);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }
}
