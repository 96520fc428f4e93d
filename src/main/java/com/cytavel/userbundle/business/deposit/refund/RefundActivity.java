/*
 * Screen where the user picks refund reasons for either an account balance or a deposit. start
 * packs the arguments into an Intent, and initViews binds the views, creates the presenter and
 * passes the extras to setupRefund, which picks balance or deposit mode. Check changes from
 * CheckListView go to the presenter, which enables or disables the submit buttons. A submit click
 * hands the chosen reasons to submitReasons, and activity results are forwarded so the presenter
 * can close the screen after the account-number page returns.
 */
package com.cytavel.userbundle.business.deposit.refund;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.business.deposit.refund.presenter.RefundPresenter;
import com.cytavel.userbundle.business.deposit.refund.presenter.RefundPresenterImpl;
import com.cytavel.userbundle.business.deposit.view.CheckListView;

/**
 * 退押金及余额退款原因页
 */

public class RefundActivity extends BaseBackActivity implements RefundPresenter.RefundView, CheckListView.OnCheckResultListener {

    private RefundPresenter presenter;
    @BindView(R.id.refund_check_lv)
    CheckListView checkListView;
    @BindView(R.id.refund_rule_tv)
    TextView ruleTxtView;
    @BindView(R.id.refund_price_tv)
    TextView priceTxtView;
    @BindView(R.id.refund_scroll_sv)
    ScrollView refundScrollView;
    @BindView(R.id.layout_head_balance)
    LinearLayout layoutHeadBalance;
    @BindView(R.id.layout_head_deposit)
    TextView layoutHeadDeposit;
    @BindView(R.id.layout_footer_balance)
    TextView layoutFooterBalance;
    @BindView(R.id.layout_footer_deposit)
    LinearLayout layoutFooterDeposit;
    @BindView(R.id.deposit_return_tv)
    TextView depositReturnTv;

    @Override
    protected int getContentViewId() {
        return R.layout.user_activity_refund;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    /**
     * "amount" is put only when returnAmount is non-empty, so for null or "" input
     * getStringExtra("amount") later returns null. setupRefund acts only on
     * RefundPresenter.TYPE_BALANCE or TYPE_DEPOSIT.
     */
    public static void start(Context context, String price, String returnAmount, int refundType, boolean isRefundDeposit) {
        Intent starter = new Intent(context, RefundActivity.class);
        starter.putExtra("price", price);
        starter.putExtra("type", refundType);
        starter.putExtra("canGetCard", isRefundDeposit);
        if (!TextUtils.isEmpty(returnAmount)) {
            starter.putExtra("amount", returnAmount);
        }
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding must come before the presenter is set up, because setupRefund immediately writes
        // to the bound views through the RefundView methods.
        setUnbinder(ButterKnife.bind(this));
        presenter = new RefundPresenterImpl(this, this);
        setPresenter(presenter);
        // A missing "type" extra defaults to TYPE_DEPOSIT, and a missing "canGetCard" defaults to
        // false.
        presenter.setupRefund(getIntent().getStringExtra("price"), getIntent().getStringExtra("amount"),
                getIntent().getIntExtra("type", RefundPresenter.TYPE_DEPOSIT), getIntent().getBooleanExtra("canGetCard", false));
        // The listener is registered only after setupRefund has pushed its initial check state
        // through setChecked.
        checkListView.setOnCheckResultListener(this);
        UbtUtil.addPageView("APP_退押原因页", "押金", null);
    }

    @Override
    public void showBalanceMode() {
        layoutHeadBalance.setVisibility(View.VISIBLE);
        layoutFooterBalance.setVisibility(View.VISIBLE);
        ruleTxtView.setVisibility(View.VISIBLE);
        layoutHeadDeposit.setVisibility(View.GONE);
        layoutFooterDeposit.setVisibility(View.GONE);
    }

    @Override
    public void showDepositMode() {
        layoutHeadBalance.setVisibility(View.GONE);
        layoutFooterBalance.setVisibility(View.GONE);
        ruleTxtView.setVisibility(View.GONE);
        layoutHeadDeposit.setVisibility(View.VISIBLE);
        layoutFooterDeposit.setVisibility(View.VISIBLE);

    }

    @Override
    public void setChecked(boolean isChecked) {
        checkListView.setChecked(isChecked);
    }

    @Override
    public void setOther(boolean isOther) {
        checkListView.setOther(isOther);
    }

    @Override
    public void showMessage3(String message) {
        showToast2(message);
    }

    @Override
    public void scrollToTop() {
        // Posted so the scroll runs on a later turn of the UI thread rather than during setup. The
        // null check covers the runnable running after unbind has cleared refundScrollView.
        refundScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (refundScrollView != null) {
                    refundScrollView.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    public void setItemArrayResId(int itemArrayResId) {
        checkListView.setItemArrayResId(itemArrayResId);
    }

    @Override
    public void setItemMsgResId(int itemMsgArrayResId) {
        checkListView.setItemMsgArrayResId(itemMsgArrayResId);
    }

    /**
     * Both the balance footer and the deposit return text submit through this one handler.
     */
    @OnClick({R.id.layout_footer_balance, R.id.deposit_return_tv})
    public void onRefundSubmit() {
        // Reasons go to the presenter only when isOtherOverMaxLength() returns true; a false
        // result shows the over-length error and nothing is sent.
        if (checkListView.isOtherOverMaxLength()) {
            presenter.submitReasons(checkListView.getResultList());
        } else {
            showError(getString(R.string.msg_feedback_over_max_length));
        }
    }

    @OnClick(R.id.back_tv)
    public void onBackTvClicked() {
        presenter.onBack();
    }

    @Override
    public void setButtonsEnabled(boolean isEnabled) {
        // Toggles both submit targets together, whichever mode is showing; onCheckChanged and the
        // presenter's request handling drive it.
        layoutFooterBalance.setEnabled(isEnabled);
        depositReturnTv.setEnabled(isEnabled);
    }

    @Override
    public void setPriceText(String price) {
        priceTxtView.setText(price);
    }

    @Override
    public void setRuleText(String ruleText) {
        ruleTxtView.setText(ruleText);
    }

    @Override
    public void onResult(boolean isChecked) {
        presenter.onCheckChanged(isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the presenter can finish this screen when the account-number page returns
        // RESULT_OK for its request code.
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
