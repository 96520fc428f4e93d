/*
 * Acts as a short-lived entry screen for the deposit refund. initViews creates a presenter and
 * calls checkZmxyInfo on it. The presenter, not this activity, picks the next page and finishes
 * this one once the result or an error arrives.
 */
package com.cytavel.userbundle.business.refunddeposit;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.userbundle.business.refunddeposit.presenter.RefundDepositContract;
import com.cytavel.userbundle.business.refunddeposit.presenter.RefundDepositPresenter;

/**
 * 描述：申请退押金的跳转页，按芝麻信用分进入芝麻引导页或退押金说明页
 */
public class JumpRefundDepositActivity extends BaseActivity implements RefundDepositContract.RefundDepositView {
    private RefundDepositContract presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, JumpRefundDepositActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }


    @Override
    protected int submitFeedBack() {
        return -1;
    }

    public boolean canExitWithAnimation() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The activity passes itself as both the Context and the view. bindPresenter runs before
        // checkZmxyInfo, so the presenter is registered before its request is sent.
        presenter = new RefundDepositPresenter(this, this);
        bindPresenter(presenter);
        presenter.checkZmxyInfo();
    }


    @Override
    protected void onDestroy() {
        // The reference is cleared before super.onDestroy, so this activity stops holding the
        // presenter.
        presenter = null;
        super.onDestroy();
    }

}
