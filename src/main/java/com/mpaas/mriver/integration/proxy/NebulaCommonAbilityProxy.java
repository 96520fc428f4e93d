/*
 * Supplies the common-ability layer with mostly fixed device and app values. Language and app
 * alias come from the current setup composer and fall back to defaults when empty. The contact
 * dialog is a thin wrapper around a list dialog.
 */
package com.mpaas.mriver.integration.proxy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.AdapterView;

import com.alibaba.ariver.commonability.device.jsapi.clipboard.ClipboardTextHandler;
import com.alibaba.ariver.commonability.device.jsapi.contact.AddPhoneContactView;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alipay.mobile.antui.dialog.AUListDialog;
import com.mpaas.mriver.base.setup.MRSetupComposer;

import java.util.ArrayList;
import java.util.Locale;

public class NebulaCommonAbilityProxy implements RVCommonAbilityProxy {
    public static final float DEFAULT_FONT_SIZE = 16.0f;

    @Override
    public String getDevicePerformance() {
        return "unknown";
    }

    @Override
    public AddPhoneContactView getAddPhoneContactDialog() {
        // initView must run before show or either listener setter, because the dialog field is
        // only created there.
        return new AddPhoneContactView() {
            AUListDialog dialog;

            @Override
            public void initView(Context context, ArrayList<String> info) {
                this.dialog = new AUListDialog(context, info);
            }

            @Override
            public void show() {
                this.dialog.show();
            }

            @Override
            public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
                this.dialog.setOnItemClickListener(listener);
            }

            @Override
            public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
                this.dialog.setOnCancelListener(listener);
            }
        };
    }

    @Override
    public float getFontSizeSetting() {
        // Fixed value, equal to DEFAULT_FONT_SIZE.
        return 16.0f;
    }

    @Override
    public String getLocalLanguage() {
        String l = MRSetupComposer.current().getLanguage();
        // Falls back to the default locale string, such as "en_US", when the configured language
        // is null or empty.
        return !TextUtils.isEmpty(l) ? l : Locale.getDefault().toString();
    }

    @Override
    public String getAppAlias() {
        String appAlias = MRSetupComposer.current().getProductName();
        // Falls back to "mpaas" when no product name is configured.
        return !TextUtils.isEmpty(appAlias) ? appAlias : "mpaas";
    }

    @Override
    public boolean hasRootStatusPermission(String scope) {
        return false;
    }

    @Override
    public ClipboardTextHandler getClipboardTextHandler() {
        return null;
    }
}
