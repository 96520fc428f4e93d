/*
 * Guide screen that lets the user apply for a deposit waiver or go on to the deposit refund
 * explanation. It binds its views with ButterKnife, creates a GuideZmmyPresenterImpl, and passes
 * it the AliZmmyInfo from the launch Intent. Both button clicks go to that presenter, which holds
 * all the logic and calls back into setApplyText.
 */
package com.cytavel.userbundle.business.zmmyguide;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;
import com.cytavel.userbundle.business.zmmyguide.presenter.GuideZmmyPresenter;
import com.cytavel.userbundle.business.zmmyguide.presenter.GuideZmmyPresenter.GuideZmmyView;
import com.cytavel.userbundle.business.zmmyguide.presenter.GuideZmmyPresenterImpl;

public class GuideZmmyActivity extends BaseBackActivity implements GuideZmmyView {

    private GuideZmmyPresenter presenter;
    @BindView(R.id.apply_zmmy)
    TextView applyZmmy;

    /**
     * The info travels under the key "zmmyInfo", which initViews reads back with
     * getSerializableExtra, so both must use the same key. No FLAG_ACTIVITY_NEW_TASK is added, so
     * context should be an Activity.
     */
    public static void start(Context context, AliZmmyInfo info) {
        Intent intent = new Intent(context, GuideZmmyActivity.class);
        intent.putExtra("zmmyInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding has to happen before the presenter is created, because setInfo calls
        // setApplyText at once and that writes to applyZmmy.
        setUnbinder(ButterKnife.bind(this));
        setPresenter(presenter = new GuideZmmyPresenterImpl(this, this));
        // Relies on the extra that start puts in; setInfo reads the score from this object
        // immediately.
        presenter.setInfo((AliZmmyInfo) getIntent().getSerializableExtra("zmmyInfo"));
        UbtUtil.addPageView("APP_退押金页面（有芝麻免押）", "押金", null);
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_guide_zmmy;
    }

    @Override
    public void setApplyText(String text) {
        applyZmmy.setText(text);
    }

    @OnClick(R.id.apply_zmmy)
    public void onApplyZmmyClick() {
        presenter.onApplyClick();
    }

    @Override
    protected void onDestroy() {
        // The presenter reference is cleared only after super.onDestroy has run.
        super.onDestroy();
        presenter = null;
    }

    @OnClick(R.id.continue_deposit)
    public void onContinueDepositClick() {
        presenter.onRefundClick();
    }
}
