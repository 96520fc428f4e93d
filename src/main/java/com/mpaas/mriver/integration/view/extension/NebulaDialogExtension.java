/*
 * Supplies the container's dialogs using AntUI widgets: a notice dialog for confirms, an input
 * dialog for prompts, and the permission check for agreement links. Button and cancel events are
 * forwarded to the listeners carried in the create param, each skipped when null. The agreement
 * check decodes the URL and tests it against a JSON array of regexes read from the
 * ta_agreementUrlRegex config.
 */
package com.mpaas.mriver.integration.view.extension;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.dialog.AgreementConfirmPoint;
import com.alibaba.ariver.app.api.point.dialog.CreateDialogParam;
import com.alibaba.ariver.app.api.point.dialog.CreatePromptParam;
import com.alibaba.ariver.app.api.point.dialog.DialogPoint;
import com.alibaba.ariver.app.api.point.dialog.PromptPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.PatternUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.antui.dialog.AUInputDialog;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;

import java.net.URLDecoder;

public class NebulaDialogExtension implements AgreementConfirmPoint, DialogPoint, PromptPoint {
    public static final String TAG = "NebulaDialogExtension";
    @Override
    public Dialog createDialog(Activity activity, final CreateDialogParam createDialogParam) {
        // Title, message, button labels and cancelable all come straight from the param.
        final AUNoticeDialog dialog = new AUNoticeDialog(activity, createDialogParam.getTitle(), createDialogParam.getMessage(),
                createDialogParam.getPositiveString(), createDialogParam.getNegativeString(), createDialogParam.cancelable);

        dialog.setPositiveTextColor(createDialogParam.positiveTextColor);
        dialog.setNegativeTextColor(createDialogParam.negativeTextColor);

        dialog.setPositiveListener(new AUNoticeDialog.OnClickPositiveListener() {
            @Override
            public void onClick() {
                if(createDialogParam.positiveListener != null){
                    // The positive button reports which 0 and the negative button 1 to the
                    // caller's listener.
                    createDialogParam.positiveListener.onClick(dialog, 0);
                }
            }
        });
        dialog.setNegativeListener(new AUNoticeDialog.OnClickNegativeListener(){
            @Override
            public void onClick() {
                if(createDialogParam.negativeListener != null) {
                    createDialogParam.negativeListener.onClick(dialog, 1);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(createDialogParam.cancelListener != null){
                    createDialogParam.cancelListener.onCancel(dialog);
                }
            }
        });
        return dialog;
    }

    @Override
    public Dialog createDialog(Activity activity, final CreatePromptParam createParam) {
        // Unlike the notice dialog, the prompt dialog is shown here, so the caller receives it
        // already visible.
        final AUInputDialog auInputDialog = new AUInputDialog(activity, createParam.getTitle(),createParam.getMessage(),
                createParam.getPositiveString(), createParam.getNegativeString(), createParam.cancelable);
        auInputDialog.setPositiveTextColor(createParam.positiveTextColor);
        auInputDialog.setNegativeTextColor(createParam.negativeTextColor);

        auInputDialog.show();
        // The placeholder hint is set after show() on the dialog's input field.
        auInputDialog.getInputContent().setHint(createParam.getPlaceHolder());
        auInputDialog.setNegativeListener(new AUInputDialog.OnClickNegativeListener() {
            @Override
            public void onClick() {
                if (createParam.negativeListener != null) {
                    // In the prompt dialog the negative button reports which 0.
                    createParam.negativeListener.onClick(auInputDialog, 0);
                }
            }
        });
        auInputDialog.setPositiveListener(new AUInputDialog.OnClickPositiveListener() {
            @Override
            public void onClick(String content) {
                if (createParam.positiveListener != null) {
                    // The typed text is read from the input field itself rather than from the
                    // callback's content argument.
                    createParam.positiveListener.onClick(auInputDialog, auInputDialog.getInputContent().getText().toString());
                }
            }
        });

        auInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (createParam.cancelListener != null) {
                    createParam.cancelListener.onCancel(auInputDialog);
                }
            }
        });
        return auInputDialog;
    }

    @Override
    public boolean hasPermission(App app, String url) {
        // Without the config there are no rules, so every URL is denied.
        String checkRegex = RVProxy.get(RVConfigService.class).getConfig("ta_agreementUrlRegex", null);
        if (checkRegex != null && matchRules(url, JSONUtils.parseArray(checkRegex))) {
            return true;
        }
        RVLogger.d("hasPermission "+" check result is false, url=" + url);

        return false;
    }

    @Override
    public void onAgreementClick(App app,String url) {
        // Logs the app id, or an empty string when app is null, with the url, then builds a Bundle
        // holding the url and a startMultApp flag of YES.
        RVLogger.d("onAgreementClick "+" check result is false, appId=" + (app != null? app.getAppId():"")+" url=" + url);
        Bundle extraData = new Bundle();
        extraData.putString("url", url);
        extraData.putString("startMultApp", "YES");
    }


    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * A null or empty rule array matches nothing.
     */
    private boolean matchRules(String url, JSONArray ruleList) {
        if (ruleList == null) {
            return false;
        }
        if (ruleList.size() == 0) {
            return false;
        }

        return match(url, ruleList);
    }

    /**
     * Returns true at the first matching rule and false when none match or decoding fails.
     */
    private boolean match(String url, JSONArray rules) {
        boolean result = false;
        try {
            // Percent-escapes are decoded before matching, so %2F is compared as a slash.
            String decodeUrl = URLDecoder.decode(url);
            for (Object rule : rules) {
                // Array elements that are not strings are skipped.
                if (rule != null && rule instanceof String) {
                    String regex = (String) rule;
                    try {
                        result = PatternUtils.matchRegex(regex, decodeUrl);
                        if (result) {
                            return result;
                        }
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }

        return result;
    }
}
