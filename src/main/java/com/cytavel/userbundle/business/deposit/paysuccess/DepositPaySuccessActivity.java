/*
 * Screen shown after a deposit payment. launchWithDeposit puts the deposit type and two flags into
 * the Intent. initViews binds the views, builds a PaySuccessPresenterImpl and passes it those
 * extras. The presenter fills the screen back through the four PaySuccessView setters. The button
 * hands control back to the presenter through onBack.
 */
package com.cytavel.userbundle.business.deposit.paysuccess;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.deposit.paysuccess.presenter.PaySuccessPresenter;
import com.cytavel.userbundle.business.deposit.paysuccess.presenter.PaySuccessPresenterImpl;

/**
 * 支付成功界面
 */
public class DepositPaySuccessActivity extends BaseBackActivity implements PaySuccessPresenter.PaySuccessView {

    //logo图片
    @BindView(R.id.deposit_pay_success_logo)
    ImageView depositPaySuccessLogo;

    //提示文字
    @BindView(R.id.deposit_pay_success_msg)
    TextView depositPaySuccessMsg;

    @BindView(R.id.deposit_explain)
    TextView depositExplain;

    @BindView(R.id.deposit_pay_go)
    TextView depositPayGo;

    private PaySuccessPresenter presenter;

    @Override
    protected int getContentView() {
        return R.layout.user_activity_deposit_pay_success;
    }

    protected boolean isTopBarEnabled() {
        return true;
    }

    /**
     * Shorthand that always sends isDeposit as false.
     */
    public static void launch(Context context, int depositType, boolean zmxyFreeResult) {
        launchWithDeposit(context, depositType, zmxyFreeResult, false);
    }

    /**
     * The extra keys written here must match the ones initViews reads, or the screen falls back to
     * the defaults.
     */
    public static void launchWithDeposit(Context context, int depositType, boolean zmxyFreeResult, boolean isDeposit) {
        Intent intent = new Intent(context, DepositPaySuccessActivity.class);
        intent.putExtra("depositType", depositType);
        intent.putExtra("zmxyFreeResult", zmxyFreeResult);
        intent.putExtra("isDeposit", isDeposit);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding has to come before the presenter is created and showResult runs, because the
        // presenter's setter calls touch these view fields. Before binding they are null.
        setUnbinder(ButterKnife.bind(this));
        presenter = new PaySuccessPresenterImpl(this, this);
        setPresenter(presenter);
        // Missing extras fall back to type 0 and both flags false, for example when the activity
        // is started without launch or launchWithDeposit.
        presenter.showResult(getIntent().getIntExtra("depositType", 0),
                getIntent().getBooleanExtra("zmxyFreeResult", false),
                getIntent().getBooleanExtra("isDeposit", false)
        );
    }

    @Override
    public void setIconResId(int resId) {
        depositPaySuccessLogo.setImageResource(resId);
    }

    @Override
    public void setMessage(String message) {
        depositPaySuccessMsg.setText(message);
    }

    @Override
    public void setTipVisible(boolean visibility) {
        // GONE rather than INVISIBLE, so a hidden tip also gives up its layout space.
        depositExplain.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setButtonText(String text) {
        depositPayGo.setText(text);
    }

    @OnClick(R.id.deposit_pay_go)
    public void onViewClicked() {
        // Leaves the button's behaviour to the presenter.
        presenter.onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

}
