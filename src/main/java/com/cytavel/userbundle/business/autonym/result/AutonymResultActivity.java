/*
 * Shows the outcome of an identity verification step and offers follow-up actions. A caller
 * launches it with start or startWithCode, which pack the outcome into Intent extras. initViews
 * binds the views, registers the screen in ActivityStack, creates the presenter and hands it those
 * extras. The presenter then calls back into showResult, showReason and showFailReason to fill the
 * layout, and the three tappable labels route back to the presenter. Back navigation closes every
 * screen held in ActivityStack, not only this one.
 */
package com.cytavel.userbundle.business.autonym.result;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.autonym.ActivityStack;
import com.cytavel.userbundle.business.autonym.result.presenter.AutonymResultPresenter;
import com.cytavel.userbundle.business.autonym.result.presenter.AutonymResultPresenterImpl;

public class AutonymResultActivity extends BaseBackActivity implements AutonymResultPresenter.AutonymResultView {
    private AutonymResultPresenter presenter;
    /**
     * These extra keys are shared with the presenter, which also uses EXTRA_AUTONYM_RESULT as the
     * key in its success broadcast.
     */
    public static final String EXTRA_AUTONYM_RESULT = "autonymResult";
    public static final String EXTRA_AUTONYM_CERT_RESULT = "autonymCertResult";
    public static final String EXTRA_CHECK_AUTONYM_RESULT = "checkAutonymResult";
    public static final String EXTRA_AUTONYM_TITLE = "autonymTitle";
    public static final String EXTRA_AUTONYM_FAILED_REASON = "autonymFailedReason";
    public static final String EXTRA_OPEN_AUTONYM_FAST = "openAutoymFast";
    public static final String EXTRA_OPEN_AUTONYM_CODE = "openAutoymCode";
    /**
     * Stays 0 unless the screen was opened with startWithCode; showFailReason compares it with
     * 2017 to decide which action labels appear.
     */
    private int openAutonymCode = 0;

    @BindView(R.id.autonym_result_img)
    ImageView resultImgView;

    @BindView(R.id.autonym_result_tv)
    TextView resultTxtView;

    @BindView(R.id.autonym_result_reason_tv)
    TextView reasonTxtView;

    @BindView(R.id.reupload_tv)
    TextView reuploadTxtView;

    @BindView(R.id.associated_account_tv)
    TextView associatedAccountTextView;

    @BindView(R.id.reauth_tv)
    TextView reAuthTextView;

    /**
     * Leaves EXTRA_OPEN_AUTONYM_CODE unset, so initViews reads the default 0 and showFailReason
     * keeps the re-auth and linked-account labels hidden.
     */
    public static void start(Context context, int result, int certResult, boolean checkAutonymResult, boolean openAutoymFast, String title, String failedReason) {
        Intent intent = new Intent(context, AutonymResultActivity.class);
        intent.putExtra(EXTRA_AUTONYM_RESULT, result);
        intent.putExtra(EXTRA_AUTONYM_CERT_RESULT, certResult);
        intent.putExtra(EXTRA_CHECK_AUTONYM_RESULT, checkAutonymResult);
        intent.putExtra(EXTRA_AUTONYM_FAILED_REASON, failedReason);
        intent.putExtra(EXTRA_AUTONYM_TITLE, title);
        intent.putExtra(EXTRA_OPEN_AUTONYM_FAST, openAutoymFast);
        context.startActivity(intent);
    }

    public static void startWithCode(Context context, int result, int certResult, boolean checkAutonymResult, boolean openAutoymFast, String title, String failedReason, int autonymCode) {
        Intent intent = new Intent(context, AutonymResultActivity.class);
        intent.putExtra(EXTRA_AUTONYM_RESULT, result);
        intent.putExtra(EXTRA_AUTONYM_CERT_RESULT, certResult);
        intent.putExtra(EXTRA_CHECK_AUTONYM_RESULT, checkAutonymResult);
        intent.putExtra(EXTRA_AUTONYM_FAILED_REASON, failedReason);
        intent.putExtra(EXTRA_AUTONYM_TITLE, title);
        intent.putExtra(EXTRA_OPEN_AUTONYM_FAST, openAutoymFast);

        intent.putExtra(EXTRA_OPEN_AUTONYM_CODE, autonymCode);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_autonym_result;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Binding must happen before the presenter is created, because loadResult immediately
        // calls showResult, which touches the bound views.
        setUnbinder(ButterKnife.bind(this));

        // Registered so that ActivityStack.finishAll also closes this screen; finishAll runs on
        // back and from the presenter when verification succeeds.
        ActivityStack.getInstance().addActivity(this);

        setPresenter(presenter = new AutonymResultPresenterImpl(this, this));

        openAutonymCode = getIntent().getIntExtra(EXTRA_OPEN_AUTONYM_CODE, 0);

        // Defaults apply when an extra is absent: result 2 gives the checking layout, certResult
        // is 0, both flags are true, and the strings are null, which the show methods treat as
        // empty.
        int result = getIntent().getIntExtra(EXTRA_AUTONYM_RESULT, 2);
        int certResult = getIntent().getIntExtra(EXTRA_AUTONYM_CERT_RESULT, 0);
        boolean checkAutonymResult = getIntent().getBooleanExtra(EXTRA_CHECK_AUTONYM_RESULT, true);
        boolean autonymFast = getIntent().getBooleanExtra(EXTRA_OPEN_AUTONYM_FAST, true);
        String failedReason = getIntent().getStringExtra(EXTRA_AUTONYM_FAILED_REASON);
        String title = getIntent().getStringExtra(EXTRA_AUTONYM_TITLE);

        presenter.loadResult(result, certResult, checkAutonymResult, autonymFast, title, failedReason);
    }

    @OnClick(R.id.reupload_tv)
    public void onFialReset() {
        presenter.onRetryUpload();
    }

    @OnClick(R.id.reauth_tv)
    public void onReAuth() {
        presenter.onReAuth();
    }

    @OnClick(R.id.associated_account_tv)
    public void onAssociatedAccount() {
        trackAssociatedClick();
        presenter.onAssociatedAccount();
    }

    @Override
    protected void onDestroy() {
        // Cleared so the destroyed screen no longer holds the presenter.
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void showResult(int result, String title) {
        // Only 2 and 3 change the layout. Any other value, such as a status 0 passed by the
        // presenter after its lookup, leaves the views as they were.
        if (result == 2) {
            showCheckingResult(title);
        } else if (result == 3) {
            showFailResult(title);
        }
    }

    /**
     * Checking layout: a fixed progress message takes the reason line and the re-upload label is
     * hidden. The re-auth and linked-account labels are not touched here.
     */
    private void showCheckingResult(String title) {
        resultImgView.setImageResource(R.drawable.pic_identify_checking);
        if (TextUtils.isEmpty(title)) {
            resultTxtView.setText(this.getString(R.string.autonym_result_checking));
        } else {
            resultTxtView.setText(title);
        }
        reasonTxtView.setText(this.getString(R.string.autonym_going_result));
        reasonTxtView.setVisibility(View.VISIBLE);
        reuploadTxtView.setVisibility(View.GONE);
    }

    /**
     * Failure layout: the reason line stays hidden until showReason or showFailReason fills it,
     * and re-upload is offered.
     */
    private void showFailResult(String title) {
        resultImgView.setImageResource(R.drawable.pic_identify_fail);
        if (TextUtils.isEmpty(title)) {
            resultTxtView.setText(this.getString(R.string.autonym_result_fail));
        } else {
            resultTxtView.setText(title);
        }

        reasonTxtView.setVisibility(View.GONE);
        reuploadTxtView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReason(String reason) {
        if (TextUtils.isEmpty(reason)) {
            reasonTxtView.setVisibility(View.GONE);
        } else {
            reasonTxtView.setText(reason);
            reasonTxtView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFailReason(String reason) {
        if (TextUtils.isEmpty(reason)) {
            reasonTxtView.setVisibility(View.GONE);
        } else {
            reasonTxtView.setText(reason);
            reasonTxtView.setVisibility(View.VISIBLE);
        }
        // With code 2017, re-auth and linked-account replace re-upload, and an exposure event is
        // tracked on each call. Any other code hides both extra labels and leaves re-upload as
        // showFailResult set it.
        if (openAutonymCode == 2017) {
            reuploadTxtView.setVisibility(View.GONE);
            reAuthTextView.setText(this.getString(R.string.autonym_back_auth));
            reAuthTextView.setVisibility(View.VISIBLE);

            associatedAccountTextView.setText(this.getString(R.string.user_associated_account));
            associatedAccountTextView.setVisibility(View.VISIBLE);

            exposeAccountsExceeded();
        } else {
            reAuthTextView.setVisibility(View.GONE);
            associatedAccountTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Back, from the system button or the toolbar, closes the whole flow tracked by ActivityStack
     * instead of returning to the previous step.
     */
    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishAll();
    }

    @Override
    protected void onBackClicked() {
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void finish() {
        super.finish();

        // Removal by simple class name runs after every finish, whether the call came from this
        // screen, the presenter or finishAll.
        ActivityStack.getInstance().removeActivity(AutonymResultActivity.class.getSimpleName());
    }

    private void goHome() {
        ModuleManager.start(this, "module.action.app.home",
                null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void exposeAccountsExceeded() {
        // Sent when the linked-account option is shown; trackAssociatedClick sends the matching
        // click event under the same page key.
        ExposeEvent exposeEvent = new ExposeEvent("usr", "usr_complete_idCard", "usr_accounts_exceeded", "usr_accounts_exceeded", 1);
        UbtTracker.getInstance().track(exposeEvent);
    }

    private void trackAssociatedClick() {
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr", "usr_complete_idCard", "usr_accounts_exceeded_click");
        UbtTracker.getInstance().track(clickButtonEvent);
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }
}
