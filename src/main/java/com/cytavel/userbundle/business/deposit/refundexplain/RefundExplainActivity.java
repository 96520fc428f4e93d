/*
 * Shows the page explaining a deposit refund for users without the deposit-free option, and fills
 * it through the RefundExplainView methods. start passes an AliZmmyInfo as an intent extra.
 * initViews binds the views, creates the presenter, hands it that info and records a page view.
 * The presenter then calls back into the setters to fill in the refund text and the card row. Both
 * buttons only forward to the presenter, which logs the click and closes the page.
 */
package com.cytavel.userbundle.business.deposit.refundexplain;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.business.deposit.refundexplain.presenter.RefundExplainContract;
import com.cytavel.userbundle.business.deposit.refundexplain.presenter.RefundExplainPresenter;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;

/**
 * @description 无芝麻免押金的退押页
 */
public class RefundExplainActivity extends BaseBackActivity
        implements RefundExplainContract.RefundExplainView {

    @BindView(R2.id.refund_text)
    TextView refundText;
    @BindView(R2.id.layout_card_info)
    LinearLayout layoutCardInfo;
    @BindView(R2.id.card_invalid_tv)
    TextView cardInvalidTv;
    @BindView(R2.id.card_info_tv)
    TextView cardInfoTv;
    @BindView(R2.id.back_tv)
    TextView backTv;
    @BindView(R2.id.deposit_return_tv)
    TextView depositReturnTv;

    private RefundExplainContract presenter;

    /**
     * The extra key "zmmyInfo" must match the one read in initViews, where the object is read back
     * with getSerializableExtra.
     */
    public static void start(Context context, AliZmmyInfo zmmyInfo) {
        Intent intent = new Intent(context, RefundExplainActivity.class);
        intent.putExtra("zmmyInfo", zmmyInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_activity_refund_explain;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding must come before bindInfo, because bindInfo calls the setters and they write to
        // these bound fields.
        setUnbinder(ButterKnife.bind(this));
        presenter = new RefundExplainPresenter(this, this);
        onBusinessFragmentReady(presenter);
        // This is null when the extra is missing; bindInfo then changes nothing, and the layout's
        // own defaults stay on screen.
        AliZmmyInfo zmmyInfo = (AliZmmyInfo) getIntent().getSerializableExtra("zmmyInfo");
        presenter.bindInfo(zmmyInfo);
        UbtUtil.addPageView("APP_退押金页面（无芝麻免押）", "押金", null);
    }

    @Override
    public void setRefundText(String refundText) {
        this.refundText.setText(refundText);
    }

    @Override
    public void setCardInfoVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden card block takes no space.
        this.layoutCardInfo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCardInfo(CharSequence text) {
        this.cardInfoTv.setText(text);
    }

    @Override
    public void setCardInvalidText(String text) {
        this.cardInvalidTv.setText(text);
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @OnClick(R2.id.back_tv)
    public void onBackTvClicked() {
        presenter.onBackClick();
    }

    @OnClick(R2.id.deposit_return_tv)
    public void onDepositReturnTvClicked() {
        presenter.onRefundClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter reference once the base teardown has run.
        presenter = null;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }
}
