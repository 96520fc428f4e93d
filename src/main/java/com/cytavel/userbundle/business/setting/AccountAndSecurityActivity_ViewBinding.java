/*
 * ButterKnife binding for AccountAndSecurityActivity. The constructor finds the phone TextView and
 * the nine clickable rows under a root view. It assigns the text view to the activity's field and
 * gives each row a debouncing listener that calls the matching activity handler. Row views are
 * kept in fields so that unbind can detach their listeners and drop the activity reference; unbind
 * works only once.
 */
package com.cytavel.userbundle.business.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class AccountAndSecurityActivity_ViewBinding implements Unbinder {
    private AccountAndSecurityActivity target;

    public AccountAndSecurityActivity_ViewBinding(AccountAndSecurityActivity target) {
        // Uses the window's decor view as the root, so every id must exist somewhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public AccountAndSecurityActivity_ViewBinding(final AccountAndSecurityActivity target, View source) {
        this.target = target;

        // The findRequired lookups throw when an id is missing, so a layout lacking any of these
        // views fails at bind time rather than on a click.
        target.phoneTxtView = Utils.findRequiredViewAsType(source, R.id.setinfo_phone_tv, "field 'phoneTxtView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.delete_account_ll, "method 'checkDeleteAccount'");
        // Kept so that unbind can remove this listener later.
        deleteAccountView = view;
        // Each DebouncingOnClickListener drops clicks that arrive before it re-enables itself on
        // the main thread; the activity's own 500 ms throttle applies on top of that.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The anonymous listener captures target, which is why unbind must clear the
                // listeners to release the activity.
                target.checkDeleteAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.passWord_ll, "method 'checkSetPasswordClick'");
        passwordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkSetPasswordClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.set_info_phone_ll, "method 'checkChangeMobile'");
        changeMobileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkChangeMobile();
            }
        });
        view = Utils.findRequiredView(source, R.id.safety_tips_ll, "method 'checkSafetyTips'");
        safetyTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkSafetyTips();
            }
        });
        view = Utils.findRequiredView(source, R.id.autonym_info_ll, "method 'autonymInfo'");
        autonymView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.autonymInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.auth_management_ll, "method 'authManagementTips'");
        authManagementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.authManagementTips();
            }
        });
        view = Utils.findRequiredView(source, R.id.bind_management_ll, "method 'bindManagementTips'");
        bindManagementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindManagementTips();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_logs_ll, "method 'loginLogsTips'");
        loginLogsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginLogsTips();
            }
        });
        view = Utils.findRequiredView(source, R.id.device_management_ll, "method 'deviceManagementTips'");
        deviceManagementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deviceManagementTips();
            }
        });
    }

    /**
     * One field per clickable row, filled by the constructor and set to null by unbind.
     */
    private View deleteAccountView;
    private View passwordView;
    private View changeMobileView;
    private View safetyTipsView;
    private View autonymView;
    private View authManagementView;
    private View bindManagementView;
    private View loginLogsView;
    private View deviceManagementView;

    @Override
    public void unbind() {
        AccountAndSecurityActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later call takes the throw path above.
        this.target = null;

        // phoneTxtView is the only bound field on the activity; the rows are reached through this
        // class's own fields.
        target.phoneTxtView = null;

        // Removing each listener drops the activity reference that the row's view held through it.
        deleteAccountView.setOnClickListener(null);
        deleteAccountView = null;
        passwordView.setOnClickListener(null);
        passwordView = null;
        changeMobileView.setOnClickListener(null);
        changeMobileView = null;
        safetyTipsView.setOnClickListener(null);
        safetyTipsView = null;
        autonymView.setOnClickListener(null);
        autonymView = null;
        authManagementView.setOnClickListener(null);
        authManagementView = null;
        bindManagementView.setOnClickListener(null);
        bindManagementView = null;
        loginLogsView.setOnClickListener(null);
        loginLogsView = null;
        deviceManagementView.setOnClickListener(null);
        deviceManagementView = null;
    }
}
