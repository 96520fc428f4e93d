/*
 * Screen that collects an ID-card entry through a pin-style input group and passes each finished
 * entry to a presenter for checking. initViews binds the views, reads the user name from the
 * launching intent and creates the presenter with this activity as its view. It then focuses the
 * input after a delay and picks the tip text by whether a name was passed. Leaving by the back
 * icon or by system back calls onExit on whichever CheckCallback IdCardCheckHolder holds, then
 * finishes. The presenter asks for the typed text to be cleared through onAdvertFinished.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.user.service.services.account.check.callback.CheckCallback;
import com.cytavel.user.service.services.captcha.view.PinInputView;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.checkholder.IdCardCheckHolder;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.mvp.IdCardVerifyPresenter;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.mvp.IdCardVerifyView;

public class UserIdCardVerifyActivity extends BaseActivity implements PinInputView.InputFinishedListener,
        IdCardVerifyView.CaptchaInputView {

    @BindView(R.id.captcha_input_edittext_group)
    InputEditTextGroup captchaInputEditTextGroup;
    @BindView(R.id.tips_tv)
    TextView tipsTv;

    private String userName;
    private IdCardVerifyView presenter;

    /**
     * Launch helper that carries the name under the "name" extra; initViews reads the same key
     * back, so the two must stay identical.
     */
    public static void start(Context context, String userName) {
        Intent intent = new Intent(context, UserIdCardVerifyActivity.class);
        intent.putExtra("name", userName);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding has to come first, because captchaInputEditTextGroup and tipsTv stay null until
        // it runs. The returned unbinder is handed to the base class.
        setUnbinder(ButterKnife.bind(this));

        userName = getIntent().getStringExtra("name");

        // The activity serves as both the context and the view of the presenter, and
        // onBusinessFragmentReady registers the presenter with the base class.
        presenter = new IdCardVerifyPresenter(this, this);
        onBusinessFragmentReady(presenter);

        captchaInputEditTextGroup.setOnInputFinishedListener(this);
        // Activates the input 500 ms after setup. The null check covers views that were unbound
        // before the delay ran.
        captchaInputEditTextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != captchaInputEditTextGroup) {
                    captchaInputEditTextGroup.active();
                }
            }
        }, 500);

        // A null or empty name gives the generic description; otherwise the name is formatted into
        // the second string.
        tipsTv.setText(TextUtils.isEmpty(userName) ? getString(R.string.user_str_check_id_card_desc) : getString(R.string.user_str_check_id_card_name_desc, userName));
    }

    @OnClick(R.id.back_iv)
    public void onBackIvClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The callback is static shared state set elsewhere. It can be null if nothing was
        // registered or the presenter has already cleared it.
        CheckCallback callback = IdCardCheckHolder.getCallback();
        if (callback != null) {
            callback.onExit();
        }
        finish();
    }

    @Override
    public void onAdvertFinished() {
        // Called by the presenter after the user confirms the failure dialog, so a new entry can
        // be typed.
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    public void onInputFinished(String content) {
        // Each completed entry triggers a fresh server check.
        presenter.verifyCode(content);
    }

    @Override
    protected void onDestroy() {
        // Drops the presenter reference before the base teardown runs.
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected int submitFeedBack() {
        // Supplies the layout resource for this screen.
        return R.layout.user_activity_idcard_verify;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }
}
