package com.cytavel.userbundle.business.setting.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;

import java.util.ArrayList;

/**
 * The settings page: its rows (cache, contact, about, suggestion, logout, voice notice, common
 * address, push recommendations, switch account, update check, licence) and what it shows.
 */
public interface SettingContract {

    void loadSettings();

    void onClearCache();

    void onContactUs();

    void onAboutUs();

    void onSuggestion();

    void onLogout();

    void onVoiceNoticeToggled(boolean isOpen);

    void onCommonAddressClick();

    void onRecommendClick();

    void onSwitchAccount();

    void reportMessageSettings(ArrayList<CapsuleMessageSettingsModel> list);

    void checkUpdate();

    void onLicenseClick();

    interface SettingView extends MvpView, ContextView, AlertView2, DialogView {

        void showLoginState(boolean isLogin);

        void showVersion(String version);
    }
}
