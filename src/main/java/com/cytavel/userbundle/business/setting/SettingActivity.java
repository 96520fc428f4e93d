package com.cytavel.userbundle.business.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2;
import com.cytavel.userbundle.business.setting.presenter.SettingContract;
import com.cytavel.userbundle.business.setting.presenter.SettingsPresenter;

/**
 * The settings page the me tab opens: one row per action of {@link SettingContract}, the app
 * version, and the logout button while someone is logged in.
 */
public class SettingActivity extends BaseBackActivity implements SettingContract.SettingView {

    private SettingsPresenter presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_activity_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        presenter = new SettingsPresenter(this, this);
        setPresenter(presenter);
        findViewById(R.id.setting_message).setOnClickListener(v -> MessageNotificationSettingActivityV2.start(this));
        findViewById(R.id.setting_common_address).setOnClickListener(v -> presenter.onCommonAddressClick());
        findViewById(R.id.setting_recommend).setOnClickListener(v -> presenter.onRecommendClick());
        findViewById(R.id.setting_clear_cache).setOnClickListener(v -> presenter.onClearCache());
        findViewById(R.id.setting_check_update).setOnClickListener(v -> presenter.checkUpdate());
        findViewById(R.id.setting_suggestion).setOnClickListener(v -> presenter.onSuggestion());
        findViewById(R.id.setting_contact_us).setOnClickListener(v -> presenter.onContactUs());
        findViewById(R.id.setting_about_us).setOnClickListener(v -> presenter.onAboutUs());
        findViewById(R.id.setting_license).setOnClickListener(v -> presenter.onLicenseClick());
        findViewById(R.id.setting_switch_account).setOnClickListener(v -> presenter.onSwitchAccount());
        findViewById(R.id.setting_logout).setOnClickListener(v -> presenter.onLogout());
        CompoundButton voice = findViewById(R.id.setting_voice_notice);
        voice.setChecked(PreferenceHelper.getInstance(this).getBoolean("isOpenVoiceNotice"));
        voice.setOnCheckedChangeListener((button, isChecked) -> presenter.onVoiceNoticeToggled(isChecked));
        presenter.loadSettings();
    }

    @Override
    public void showLoginState(boolean isLogin) {
        int visibility = isLogin ? View.VISIBLE : View.GONE;
        findViewById(R.id.setting_logout).setVisibility(visibility);
        findViewById(R.id.setting_switch_account).setVisibility(visibility);
    }

    @Override
    public void showVersion(String version) {
        ((TextView) findViewById(R.id.setting_version_tv)).setText(version);
    }
}
