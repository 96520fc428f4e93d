/*
 * Lets the user choose between two account-deletion branches and passes the choice to
 * DriverDeleteAccountPresenterImpl. One button asks the presenter for the deletion result; the
 * other asks it to check the driver identity. Both handlers record a click first and ignore taps
 * that arrive within the interval after the last accepted tap. finishView is the view callback
 * that closes the screen.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.content.Context;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.router.Router;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DriverDeleteAccountPresenter;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DriverDeleteAccountPresenterImpl;
import com.cytavel.userbundle.utils.UbtTracker;

import java.util.Calendar;

public class DeleteAccountSelectActivity extends BaseBackActivity implements DriverDeleteAccountPresenter.DriverDeleteAccountView{

    /**
     * Minimum gap in milliseconds between accepted taps; the gap must be greater than this value,
     * so a tap exactly 500 ms later is still dropped.
     */
    public static final int MIN_CLICK_INTERVAL = 500;
    /**
     * Time of the last accepted tap, shared by both buttons, so a tap on one button also blocks
     * the other for the interval.
     */
    private long lastClickTime = 0;
    private DriverDeleteAccountPresenter presenter;

    public static void start(Context context) {
        // Opens the screen only by router path; there is no direct Intent fallback.
        Router.openPath(context, "/user_list/delete_account_rule");
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_delete_account_hitch;
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new DriverDeleteAccountPresenterImpl(this, this));
    }

    @OnClick(R2.id.delete_account_hitch)
    public void DeleteAccountHitch(){
        if (!isDoubleClick()){
            UbtTracker.trackPlatformClick("platform_cancellation_choose", "platform_cancellation_driver", null);
            presenter.showDeletionResult();
        }
    }

    @OnClick(R2.id.delete_account_usr)
    public void DeleteAccountUsr(){
        if (!isDoubleClick()) {
            UbtTracker.trackPlatformClick("platform_cancellation_choose", "platform_cancellation_user", null);
            presenter.checkDriverIdentity();
        }
    }

    /**
     * Example: if the last accepted tap was at 1000 ms, a tap at 1300 gives 300, which is not over
     * 500, so it is dropped and 1000 is kept; a tap at 1501 gives 501 and is accepted. Because the
     * field starts at 0, the first tap always passes.
     */
    private boolean isDoubleClick(){
        Calendar calendar = Calendar.getInstance();
        long nowTime = calendar.getTimeInMillis();
        if (nowTime - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = nowTime;
            return false;
        }
        return true;
    }

    @Override
    public void finishView() {
        // Skips finish when the activity is already finishing or destroyed.
        if(!isFinishing() && !isDestroyed()){
            finish();
        }
    }
}
