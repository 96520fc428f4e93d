/*
 * Account-and-security settings screen. Each tappable row passes a shared 500 ms click throttle,
 * delegates to AccountSecurityPresenter, then logs a click event. Each resume logs a page view
 * plus one exposure per row, and destruction logs a page-out event. The presenter is created in
 * initViews after ButterKnife binds the views, and this activity implements the view methods
 * setPhoneNumber and onDeleteAccountConfirm for it. Account deletion depends on a config-center
 * switch read on every deletion tap.
 */
package com.cytavel.userbundle.business.setting;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.router.Router;
import com.cytavel.userbundle.business.setting.presenter.AccountAndSecurityContract;
import com.cytavel.userbundle.business.setting.presenter.AccountSecurityPresenter;
import com.cytavel.userbundle.ubt.UserLoginUbt;

import java.util.Calendar;

public class AccountAndSecurityActivity extends BaseBackActivity implements AccountAndSecurityContract.AccountAndSecurityView {
    /**
     * Minimum gap between accepted taps, in milliseconds, shared by all rows; see
     * isClickTooFrequent.
     */
    public static final int CLICK_INTERVAL_MS = 500;
    @BindView(R.id.setinfo_phone_tv)
    TextView phoneTxtView;
    /**
     * Boxed and null until loadDeleteAccountSwitch runs, so a deletion tap must load it before
     * onDeleteAccountConfirm reads it.
     */
    private Boolean cancellationSwitch;
    /**
     * Starts at 0, so the first tap always passes the throttle, because any current time minus 0
     * exceeds 500.
     */
    private long lastClickTime = 0;
    /**
     * Typed as the contract; the concrete AccountSecurityPresenter is created in initViews.
     */
    AccountAndSecurityContract presenter;
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountAndSecurityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding comes first so that phoneTxtView is set before the presenter, which receives
        // this view, can call setPhoneNumber. The Unbinder goes to the base class to be released
        // later.
        setUnbinder(ButterKnife.bind(this));
        presenter = new AccountSecurityPresenter(this, this);
        setPresenter(presenter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_activity_account_and_security;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a row's target page logs the page view and all
        // row exposures again.
        trackPageExposure();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the page-view event in trackPageExposure, but fires once per destruction
        // rather than on every resume.
        UserLoginUbt.INSTANCE.onUserPageViewOutEvent(this,
                "platform",
                "platform_Account_and_Security",
                null,
                null,
                null);
    }

    @OnClick(R.id.delete_account_ll)
    public void checkDeleteAccount() {
        // A throttled tap does nothing at all: no navigation and no click event.
        if (!isClickTooFrequent()) {
            // Reloaded on every tap so a changed config applies without recreating the screen.
            loadDeleteAccountSwitch();
            if (cancellationSwitch.equals(Boolean.TRUE)) {
                // With the switch on, the presenter checks identity first; the deletion select
                // page is opened only from onDeleteAccountConfirm, never directly from this tap.
                presenter.checkAccountIdentity();
            } else {
                openDeleteAccountRule(this);
            }
            // Logged on both branches, after navigation has been started.
            UserLoginUbt.INSTANCE.onLoginClickEvent(this,
                    "platform",
                    "platform_Account_and_Security",
                    "platform_account_logout",
                    null,
                    null,
                    null,
                    null);
        }
    }

    @Override
    public void onDeleteAccountConfirm() {
        // Uses the value stored by the most recent deletion tap without reloading it.
        if (cancellationSwitch.equals(Boolean.TRUE)) {
            openDeleteAccountSelect(this);
        } else {
            openDeleteAccountRule(this);
        }
    }

    private void loadDeleteAccountSwitch() {
        // Overwrites the field on each call; both deletion paths then read the field rather than
        // the config center.
        cancellationSwitch = ConfigCenterManager
                .getInstance()
                .getConfig("Platform")
                .getBoolean("user_driver_cancellation_switch", Boolean.TRUE);
    }

    /**
     * Static so that any Context can route to these pages; both targets are opened through the
     * Router by path.
     */
    public static void openDeleteAccountSelect(Context context){
        Router.openPath(context, "/user_list/delete_account_select");
    }

    public static void openDeleteAccountRule(Context context){
        Router.openPath(context, "/user_list/delete_account_rule");
    }

    @OnClick(R.id.passWord_ll)
    public void checkSetPasswordClick(){
        if (!isClickTooFrequent()) {
            // Every row handler except deletion follows this pattern: throttle, one presenter
            // call, then a click event whose element id matches that row's exposure id in
            // trackPageExposure.
            presenter.openSetPassword();
            UserLoginUbt.INSTANCE.onLoginClickEvent(this,
                    "platform",
                    "platform_Account_and_Security",
                    "platform_Password_setting",
                    null,
                    null,
                    null,
                    null);
        }
    }

    @OnClick(R.id.set_info_phone_ll)
    public void checkChangeMobile() {
        if (!isClickTooFrequent()) {
            presenter.openChangeMobile();
            UserLoginUbt.INSTANCE.onLoginClickEvent(this,
                    "platform",
                    "platform_Account_and_Security",
                    "platform_exchange_phone",
                    null,
                    null,
                    null,
                    null);
        }
    }

    @OnClick(R.id.safety_tips_ll)
    public void checkSafetyTips() {
        if (!isClickTooFrequent()) {
            presenter.openSecurityTips();
            UserLoginUbt.INSTANCE.onLoginClickEvent(this,
                    "platform",
                    "platform_Account_and_Security",
                    "platform_safety_tips",
                    null,
                    null,
                    null,
                    null);
        }
    }

    @OnClick(R.id.autonym_info_ll)
    public void autonymInfo() {
        if (!isClickTooFrequent()) {
            presenter.onAutonymClick();
            UserLoginUbt.INSTANCE.onLoginClickEvent(this,
                    "platform",
                    "platform_Account_and_Security",
                    "platform_real_name_info",
                    null,
                    null,
                    null,
                    null);
        }
    }

    @OnClick(R.id.auth_management_ll)
    public void authManagementTips() {
        if (!isClickTooFrequent()) {
            presenter.onAuthManagement();
            UserLoginUbt.INSTANCE.onLoginClickEvent(this,
                    "platform",
                    "platform_Account_and_Security",
                    "platform_account_auth",
                    null,
                    null,
                    null,
                    null);
        }
    }

    @OnClick(R.id.bind_management_ll)
    public void bindManagementTips() {
        if (!isClickTooFrequent()) {
            presenter.onBindManagement();
            UserLoginUbt.INSTANCE.onLoginClickEvent(this,
                    "platform",
                    "platform_Account_and_Security",
                    "platform_Account_bind",
                    null,
                    null,
                    null,
                    null);
        }
    }

    @OnClick(R.id.login_logs_ll)
    public void loginLogsTips() {
        if (!isClickTooFrequent()) {
            presenter.openAccountLoginH5();
            UserLoginUbt.INSTANCE.onLoginClickEvent(this,
                    "platform",
                    "platform_Account_and_Security",
                    "platform_login_log",
                    null,
                    null,
                    null,
                    null);
        }
    }

    @OnClick(R.id.device_management_ll)
    public void deviceManagementTips() {
        if (!isClickTooFrequent()) {
            // Last row handler; the same throttle and logging apply here.
            presenter.openDeviceManagementH5();
            UserLoginUbt.INSTANCE.onLoginClickEvent(this,
                    "platform",
                    "platform_Account_and_Security",
                    "platform_login_devices",
                    null,
                    null,
                    null,
                    null);
        }
    }

    /**
     * One throttle is shared by every row. With lastClickTime at 1000, a tap at 1400 gives 400,
     * which is not above 500, so it is refused and lastClickTime stays 1000. A tap at 1600 gives
     * 600, which is accepted, and lastClickTime becomes 1600. A gap of exactly 500 is refused.
     * Wall-clock time is used, so if the clock moves back, taps are refused until it passes
     * lastClickTime plus 500.
     */
    private boolean isClickTooFrequent() {
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = now;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setPhoneNumber(String phone) {
        // Needs the views bound, which initViews does before it creates the presenter.
        this.phoneTxtView.setText(phone);
    }

    /**
     * Logs one page-view event, then one exposure per row with that row's element id passed twice.
     * The ids match those in the click handlers, so clicks and exposures line up.
     */
    private void trackPageExposure() {
        UserLoginUbt.INSTANCE.onUserPageViewEvent(this,
                "platform",
                "platform_Account_and_Security",
                null,
                null,
                null);
        UserLoginUbt.INSTANCE.userModuleExpose(this,
                null,
                null,
                "platform",
                "platform_Account_and_Security",
                "platform_real_name_info",
                "platform_real_name_info",
                null,
                null);

        UserLoginUbt.INSTANCE.userModuleExpose(this,
                null,
                null,
                "platform",
                "platform_Account_and_Security",
                "platform_exchange_phone",
                "platform_exchange_phone",
                null,
                null);
        UserLoginUbt.INSTANCE.userModuleExpose(this,
                null,
                null,
                "platform",
                "platform_Account_and_Security",
                "platform_Password_setting",
                "platform_Password_setting",
                null,
                null);
        UserLoginUbt.INSTANCE.userModuleExpose(this,
                null,
                null,
                "platform",
                "platform_Account_and_Security",
                "platform_safety_tips",
                "platform_safety_tips",
                null,
                null);
        UserLoginUbt.INSTANCE.userModuleExpose(this,
                null,
                null,
                "platform",
                "platform_Account_and_Security",
                "platform_account_auth",
                "platform_account_auth",
                null,
                null);
        UserLoginUbt.INSTANCE.userModuleExpose(this,
                null,
                null,
                "platform",
                "platform_Account_and_Security",
                "platform_Account_bind",
                "platform_Account_bind",
                null,
                null);
        UserLoginUbt.INSTANCE.userModuleExpose(this,
                null,
                null,
                "platform",
                "platform_Account_and_Security",
                "platform_login_log",
                "platform_login_log",
                null,
                null);
        UserLoginUbt.INSTANCE.userModuleExpose(this,
                null,
                null,
                "platform",
                "platform_Account_and_Security",
                "platform_login_devices",
                "platform_login_devices",
                null,
                null);
        // The deletion row is exposed whatever the cancellation switch holds.
        UserLoginUbt.INSTANCE.userModuleExpose(this,
                null,
                null,
                "platform",
                "platform_Account_and_Security",
                "platform_account_logout",
                "platform_account_logout",
                null,
                null);
    }
}
