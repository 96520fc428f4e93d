/*
 * Decides what the top status bar shows and what a tap on it does. updateStatus stores the occupy
 * status and account info. It then shows a login prompt, or, for a logged-in user, shows an occupy
 * warning if there is one and otherwise hides the bar. onStatusClicked opens login and logs a
 * click event, or opens an explanation page for the warning. Both display paths check isDestroy
 * before touching the view.
 */
package com.cytavel.userbundle.business.statusbar.presenter;

import android.content.Context;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.url.JourneyUrlUtils;

import java.util.HashMap;

public class TopStatusPresenter extends BasePresenter implements TopStatusContract {
    private TopStatusContract.View2 view;

    private UserAccountInfo accountInfo;
    private int statusType;

    public TopStatusPresenter(Context context, TopStatusContract.View2 topStatusView) {
        super(context, topStatusView);
        this.view = topStatusView;
    }

    @Override
    public void updateStatus(boolean isLogin, int occupyStatus, UserAccountInfo userAccountInfo) {
        this.statusType = occupyStatus;
        this.accountInfo = userAccountInfo;
        if (isLogin) {
            showLoggedInStatus();
        } else {
            showNotLoggedIn();
        }
    }

    private void showNotLoggedIn() {
        if (isDestroy())
            return;
        view.onSetTopStatusProperty(STATUS_NOT_LOGIN, getString(R.string.no_login_text), getString(R.string.no_login_btn_text));
        view.onSetTopStatusVisible(true);
    }

    private void showLoggedInStatus() {
        // With null account info nothing changes, so the bar keeps its last state.
        if (accountInfo == null || isDestroy())
            return;
        if (showOccupyWarning()) {
            return;
        }
        if (statusType == STATUS_FREEZE) {
            view.onSetTopStatusVisible(false);
            return;
        }
        view.onSetTopStatusVisible(false);
    }

    private boolean showOccupyWarning() {
        int occupyWarnType = accountInfo.getBikeOccupyWarnType();
        // Only warn types 2 and 3 show a bar, both as STATUS_OCCUPY_WARN with the same see-details
        // action. Type 2 formats the hint with the account's occupy warning value; type 3 uses a
        // fixed title. Any other type returns false.
        if (occupyWarnType == 2 || occupyWarnType == 3) {
            String txtLeft;
            String action = getString(R.string.str_see_detail_btn);
            if (occupyWarnType == 2) {
                txtLeft = String.format(getString(R.string.str_freeze_main_hint), accountInfo.getBikeOccupyWarn());
                view.onSetTopStatusProperty(STATUS_OCCUPY_WARN, txtLeft, action);
            } else {
                txtLeft = getString(R.string.str_allfreeze_title);
                view.onSetTopStatusProperty(STATUS_OCCUPY_WARN, txtLeft, action);
            }
            view.onSetTopStatusVisible(true);
            return true;
        }
        return false;
    }

    @Override
    public void onStatusClicked(int type) {
        // A logged-out tap opens login and logs the event, then falls through to the warning
        // check, which does nothing for type 0. Other types return early when account info is
        // missing.
        if (type == STATUS_NOT_LOGIN) {
            LoginActivity.start(context);
            HashMap<String, String> params = new HashMap<>();
            params.put("status", "");
            UbtUtil.addPlatformCustomEvent("click_statusbar_homepage", params);
        } else if (accountInfo == null) {
            return;
        }
        if (type == STATUS_OCCUPY_WARN) {
            showOccupyDetail();
        }
    }

    private void showOccupyDetail() {
        // Picks a URL by warn type, resolves it through JourneyUrlUtils, and opens it with a fixed
        // title. Without account info nothing opens.
        if (accountInfo != null) {
            String url;
            switch (accountInfo.getBikeOccupyWarnType()) {
                case 2:
                    url = "";
                    break;
                case 3:
                    url = "";
                    break;
                case 1:
                    url = "";
                    break;
                default:
                    url = "";
                    break;
            }
            UrlRouter.from(getContext()).title(getContext().getString(R.string.occupy_explain_activity_title))
                    .url(JourneyUrlUtils.resolveH5Url(url)).start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
