/*
 * Shows a screen that asks the user to choose between two phone numbers held in LoginInfo, the ali
 * mobile and the account mobile, and starts verification for the chosen one. initViews reads
 * LoginInfo and the isNew flag from the intent extras, finds the views, creates a
 * ConfirmPhonePresenter and asks it for the button labels. The presenter then calls back
 * showPhones, which sets the text and attaches the click listeners. A click passes the chosen
 * number and a from code to the presenter, which runs the captcha step, opens the verification
 * screen and finishes this one. When isNewUser is set, entering the page, leaving it and clicking
 * a button are also reported to UbtTracker.
 */
package com.cytavel.userbundle.business.confirmphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.component.logger.Logger;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.ui.view.HMUITopBar;
import com.cytavel.userbundle.business.confirmphone.presenter.ConfirmPhoneContract;
import com.cytavel.userbundle.business.confirmphone.presenter.ConfirmPhonePresenter;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.utils.UserUtils2;

public class UserConfirmPhoneActivity extends BaseBackActivity implements View.OnClickListener, HMUITopBar.OnLeftActionClickListener, ConfirmPhoneContract.ConfirmPhoneView {

    TextView newPhoneTv;
    TextView oldPhoneTv;
    LoginInfo loginInfo;
    HMUITopBar topBar2;
    private ConfirmPhoneContract presenter;
    /**
     * Filled from the isNew extra and stays false when there are no extras; it selects the from
     * code and the tracking calls used on click.
     */
    boolean isNewUser = false;

    /**
     * The bundle must carry a LoginInfo under the key "LoginInfo", because initViews calls its
     * getters straight away.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, UserConfirmPhoneActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as start, but adds isNew=true, which initViews reads into isNewUser.
     */
    public static void startNewUser(Context context, Bundle bundle) {
        Intent intent = new Intent(context, UserConfirmPhoneActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("isNew",true);
        context.startActivity(intent);
    }


    /**
     * Returns the layout resource used for this screen.
     */
    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_confirm_phone;
    }

    /**
     * Returns the id of the top bar view in that layout.
     */
    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loginInfo = (LoginInfo) bundle.getSerializable("LoginInfo");
            isNewUser = bundle.getBoolean("isNew",false);
        }
        findViews();
        setUnbinder(ButterKnife.bind(this));
        // The presenter is created only after findViews, because the showPhones call below comes
        // back through the view callback and writes into newPhoneTv and oldPhoneTv.
        presenter = new ConfirmPhonePresenter(this, this);
        onBusinessFragmentReady(presenter);

        // aliMobile becomes the new-number label and mobile becomes the old-number label.
        presenter.showPhones(loginInfo.getAliMobile(), loginInfo.getMobile());
    }

    private void findViews() {
        topBar2 = findViewById(R.id.NBar_02);
        newPhoneTv = findViewById(R.id.new_phone_tv);
        oldPhoneTv = findViewById(R.id.old_phone_tv);

        // The top bar's left action goes to the no-argument onClick below, not to onBackPressed.
        topBar2.setOnLeftClickListener(this);

    }


    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
        // This leave event pairs with the PageViewEvent sent in onResume, and both are sent only
        // for new users.
        if (isNewUser){
            PageViewOutEvent event = new PageViewOutEvent("usr", ConfirmPhonePresenter.PAGE_NAME);
            UbtTracker.getInstance().track(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNewUser){
            PageViewEvent event = new PageViewEvent("usr", ConfirmPhonePresenter.PAGE_NAME);
            UbtTracker.getInstance().track(event);
        }
    }

    /**
     * When UserUtils2.isZmxyFreeLogin holds, back hands the free-login result to
     * checkAccountStatus instead of leaving; otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        UbtUtil.addPlatformClickBtn("APP_主动改绑提示", "APP_主动改绑提示_返回", null);
        if (UserUtils2.isZmxyFreeLogin(loginInfo)) {
            presenter.checkAccountStatus(loginInfo.getZmxyFreeResult());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The first argument is the number to verify: aliMobile for the new-number button and mobile
     * for the old one. Both buttons pass mobile and aliMobile next, with a null credit number. The
     * from code is 4 or 1 for the new button and 5 or 2 for the old one, the first of each pair
     * for new users.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_phone_tv) {
            if (isNewUser) {
                ClickButtonEvent event = new ClickButtonEvent("usr", ConfirmPhonePresenter.PAGE_NAME, ConfirmPhonePresenter.CHANGE_ALI_PHONE_EVENT);
                UbtTracker.getInstance().track(event);
                presenter.sendVerificationCode(loginInfo.getAliMobile(), loginInfo.getMobile(), loginInfo.getAliMobile(), null, 4, isNewUser);
            } else {
                UbtUtil.addPlatformClickBtn("APP_主动改绑提示", "APP_主动改绑提示_是，新号码", null);
                presenter.sendVerificationCode(loginInfo.getAliMobile(), loginInfo.getMobile(), loginInfo.getAliMobile(), null, 1, isNewUser);
            }
        } else if (v.getId() == R.id.old_phone_tv) {
            if (isNewUser) {
                ClickButtonEvent event = new ClickButtonEvent("usr", ConfirmPhonePresenter.PAGE_NAME, ConfirmPhonePresenter.NOT_CHANGE_ALI_PHONE_EVENT);
                UbtTracker.getInstance().track(event);
                presenter.sendVerificationCode(loginInfo.getMobile(), loginInfo.getMobile(), loginInfo.getAliMobile(), null, 5, isNewUser);
            } else {
                UbtUtil.addPlatformClickBtn("APP_主动改绑提示", "APP_主动改绑提示_否，老号码", null);
                presenter.sendVerificationCode(loginInfo.getMobile(), loginInfo.getMobile(), loginInfo.getAliMobile(), null, 2, isNewUser);
            }
        }
    }

    /**
     * Top-bar left action. It matches onBackPressed, but calls finish() directly instead of the
     * default back handling.
     */
    @Override
    public void onClick() {
        Logger.i("Login UserConfirmPhoneActivity back");
        UbtUtil.addPlatformClickBtn("APP_主动改绑提示", "APP_主动改绑提示_返回", null);
        if (UserUtils2.isZmxyFreeLogin(loginInfo)) {
            presenter.checkAccountStatus(loginInfo.getZmxyFreeResult());
        } else {
            finish();
        }
    }


    /**
     * Listeners are attached only here, so the buttons do nothing until the presenter has supplied
     * the labels.
     */
    @Override
    public void showPhones(String newPhone, String oldPhone) {
        newPhoneTv.setText(newPhone);
        oldPhoneTv.setText(oldPhone);
        newPhoneTv.setOnClickListener(this);
        oldPhoneTv.setOnClickListener(this);
    }


    /**
     * Read by the presenter to get the encrypted uid when it starts verification for a new user.
     */
    @Override
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
}
