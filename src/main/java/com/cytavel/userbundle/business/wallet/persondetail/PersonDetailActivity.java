/*
 * Displays a wallet detail screen whose three tappable rows (ride card detail, balance detail and
 * bill list) each forward one call to a presenter. initViews binds the views with ButterKnife,
 * then builds the presenter from the bound container and registers it through bindPresenter.
 * onDestroy lets the base class finish its teardown before dropping the presenter reference.
 */
package com.cytavel.userbundle.business.wallet.persondetail;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.wallet.persondetail.presenter.PersonDetailPresenter;
import com.cytavel.userbundle.business.wallet.persondetail.presenter.PersonDetailPresenter.PersonDetailView;
import com.cytavel.userbundle.business.wallet.persondetail.presenter.PersonDetailPresenterImpl;

public class PersonDetailActivity extends BaseBackActivity implements PersonDetailView {

    private PersonDetailPresenter presenter;

    @BindView(R.id.detail_container_ll)
    protected LinearLayout parentView;
    @BindView(R.id.bil_list_tv)
    protected TextView billListTV;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_person_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must run before the presenter is built, because parentView is set only by this binding
        // and is passed on for ad placement.
        setUnbinder(ButterKnife.bind(this));
        presenter = new PersonDetailPresenterImpl(this, this, parentView);
        bindPresenter(presenter);
    }

    @OnClick(R.id.detail_ride_card_tv)
    public void onHelloCardDetailClick() {
        presenter.openRideCardDetail();
    }

    @OnClick(R.id.detail_pay_tv)
    public void onPayDetail() {
        presenter.openBalanceDetail();
    }

    @OnClick(R.id.bil_list_tv)
    public void onBillList() {
        presenter.openBillList();
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only after super.onDestroy, so base-class teardown still runs with the presenter
        // in place.
        presenter = null;

    }
}
