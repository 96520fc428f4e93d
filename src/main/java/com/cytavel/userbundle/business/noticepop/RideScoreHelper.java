/*
 * Decides whether to show a three-button rating dialog and builds it. showScoreDialog first checks
 * a stored "user_app_score" flag, then calls shouldShowToday, which stores the current time under
 * the user ID and allows one showing per 30 days. The praise and complain buttons set the flag to
 * true, which stops all later showings, and then go to the store page or the feedback screen. The
 * close button sets the flag to false and dismisses the dialog. An optional RideScoreListener is
 * told which button was pressed.
 */
package com.cytavel.userbundle.business.noticepop;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.ui.app.dialog.CustomAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.feedback.FeedbackNewActivity;

import java.util.ArrayList;

/**
 * 骑车评分帮助功能类, 判断骑车评分弹框是否展示, 用户未选择五星好评或我要吐槽时,
 * 距上次展示超过30天则再次展示评分弹框
 */

public class RideScoreHelper {

    private Context context;
    /**
     * Read when a button is clicked, so a listener set after showScoreDialog still receives the
     * callback.
     */
    private RideScoreListener listener = null;
    /**
     * Stays 0 when the one-argument constructor is used, and is passed unchanged to the feedback
     * screen.
     */
    private int feedbackType;

    /**
     * 仅使用评分功能
     */
    public RideScoreHelper(Context context) {
        this.context = context;
    }

    /**
     * 使用评分和反馈功能
     * @param feedbackType 反馈类型码
     */
    public RideScoreHelper(Context context, int feedbackType) {
        this.context = context;
        this.feedbackType = feedbackType;
    }

    public void setListener(RideScoreListener listener) {
        this.listener = listener;
    }

    /**
     * 判断骑车评分弹框是否显示, 满足条件时展示弹框
     */
    public boolean showScoreDialog() {
        // 如果已经记录用户评论了应用，则不再弹出五星评价
        boolean hasShow = PreferenceHelper.getInstance(context).getBoolean("user_app_score", false);
        // Returns before shouldShowToday runs, so once the user has praised or complained the
        // stored show time is never updated again.
        if (hasShow) {
            return false;
        }
        // Runs only after the flag check; a true result has already saved the current time, so the
        // 30-day window counts from this showing.
        if (!shouldShowToday()) return false;

        final HMUIDialogHelper.Builder03 builder = new HMUIDialogHelper.Builder03(context);
        final IDialogContentProvider.ContentOptions praiseOptions = new IDialogContentProvider.ContentOptions();
        praiseOptions.setMessage(context.getResources().getString(R.string.user_ridescore_btn_praise));
        praiseOptions.setTitleResId(0);
        praiseOptions.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UbtUtil.addPlatformClickBtn("APP_评分弹窗", "APP_评分弹窗_五星好评", null);
                PreferenceHelper.getInstance(context).putBoolean("user_app_score", true);
                if (RideScoreHelper.this.listener != null) {
                    RideScoreHelper.this.listener.onPraise();
                }
                // Any package with a MAIN/DEFAULT activity counts here; an empty result shows a
                // toast instead of opening the store.
                ArrayList<String> pkgList = PackageHelper.getLaunchablePackages(context);
                if (CollectionUtils2.isEmpty(pkgList)) {
                    HMUIToast.toast(context, context.getResources().getString(R.string.user_ridescore_nomarket));
                } else {
                    // Opens the details page for this app's own package with no store package
                    // given, so the system chooses the handler.
                    PackageHelper.openMarketPage(context.getPackageName(), "", context);
                }

            }
        });

        final IDialogContentProvider.ContentOptions dissOptions = new IDialogContentProvider.ContentOptions();
        dissOptions.setMessage(context.getResources().getString(R.string.user_ridescore_btn_disss));
        dissOptions.setTitleResId(1);
        dissOptions.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UbtUtil.addPlatformClickBtn("APP_评分弹窗", "APP_评分弹窗_我要吐槽", null);
                PreferenceHelper.getInstance(context).putBoolean("user_app_score", true);
                if (RideScoreHelper.this.listener != null) {
                    RideScoreHelper.this.listener.onComplain();
                }
                FeedbackNewActivity.Companion.start(context, feedbackType, "", null, null);

            }
        });
        IDialogContentProvider.ContentOptions closeOptions = new IDialogContentProvider.ContentOptions();
        closeOptions.setMessage(context.getResources().getString(R.string.user_ridescore_btn_close));
        closeOptions.setTitleResId(1);
        closeOptions.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes false instead of leaving the flag as it was, so closing keeps the dialog
                // eligible later, limited only by the 30-day check.
                PreferenceHelper.getInstance(context).putBoolean("user_app_score", false);
                UbtUtil.addPlatformClickBtn("APP_评分弹窗", "APP_评分弹窗_以后再说", null);
                if (RideScoreHelper.this.listener != null) {
                    RideScoreHelper.this.listener.onClose();
                }
                HMUIDialogHelper.dismiss(view);

            }
        });
        builder.setMessage(context.getResources().getString(R.string.user_ridescore_title))
                .setImage(ContextCompat.getDrawable(context, R.drawable.halo_icon_big))
                .addButton(praiseOptions)
                .addButton(dissOptions).addButton(closeOptions);
        CustomAlertDialog customAlertDialog = builder.build();
        // Outside taps and the back key both cancel the dialog; neither path runs a button
        // listener, so the flag and the listener stay untouched, though the show time was already
        // saved.
        customAlertDialog.setCanceledOnTouchOutside(true);
        customAlertDialog.setCancelable(true);
        customAlertDialog.show();
        // True means the dialog was shown during this call.
        return true;
    }


    /**
     * 判断距上次展示是否已超过30天, 满足时记录本次展示时间
     */
    private boolean shouldShowToday() {
        // The key is the user ID alone, so each account on the device keeps its own timer.
        String key = "" + AccountManager.getInstance().getUser().getUserId();
        long lastShowTime = PreferenceHelper.getInstance(context).getLong(key, 0);
        long curTime = System.currentTimeMillis();
        // 如果没有显示过则记录显示
        if (lastShowTime == 0) {
            PreferenceHelper.getInstance(context).putLong(key, curTime);
            return true;
        } else {
            // 30L forces long arithmetic: 30*24*60*60*1000 is 2,592,000,000, which is above the
            // int maximum of 2,147,483,647. The comparison is strict, so exactly 30 days later
            // still returns false.
            if (curTime - lastShowTime > 30L * 24 * 60 * 60 * 1000) {
                PreferenceHelper.getInstance(context).putLong(key, curTime);
                return true;
            } else {
                return false;
            }
        }
    }


}
