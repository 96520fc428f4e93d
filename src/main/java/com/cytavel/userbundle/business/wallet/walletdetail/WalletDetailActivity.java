/*
 * Shows the user's wallet transaction history as a pull-to-load list, with a text view shown in
 * its place when nothing has been recorded. initViews binds the views, creates the presenter and
 * asks it for the first page, and each later pull asks it for the next page. The presenter answers
 * through the view methods here, which append each batch to a single adapter and end the pull
 * indicator on both success and failure.
 */
package com.cytavel.userbundle.business.wallet.walletdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.business.wallet.walletdetail.presenter.WalletDetailContract;
import com.cytavel.userbundle.business.wallet.walletdetail.presenter.WalletDetailPresenter;
import com.cytavel.userbundle.business.wallet.walletdetail.adapter.WalletDetailAdapter;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;

import java.util.ArrayList;

/**
 * 用户的余额明细列表界面
 */
public class WalletDetailActivity extends BaseBackActivity implements WalletDetailContract.WalletDetailView {

    /**
     * Typed as the contract, so only loadPage and the lifecycle calls are available; set in
     * initViews and cleared in onDestroy.
     */
    private WalletDetailContract presenter;

    @BindView(R2.id.wallet_detail_lv)
    PullListView detailListView;

    @BindView(R2.id.detail_empty_tv)
    TextView emptyTxtView;

    private WalletDetailAdapter adapter;
    /**
     * A pull always asks for the next page; the presenter decides whether one exists and otherwise
     * just reports that there is no more data.
     */
    private PullListView.OnPullToRefreshListener refreshListener = new PullListView.OnPullToRefreshListener() {
        @Override
        public void onPull() {
            presenter.loadPage();
        }

        @Override
        public void onRefreshEnabled(boolean refresh) {

        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        // Views are bound before the presenter is created and can call back into them; the
        // unbinder is handed to the base class to release later.
        setUnbinder(ButterKnife.bind(this));
        presenter = new WalletDetailPresenter(this, this);
        bindPresenter(this.presenter);

        presenter.loadPage();
        detailListView.setOnPullToRefreshListener(refreshListener);
    }

    @Override
    public void showNoMoreData() {
        detailListView.onPullNoMoreData();
    }

    @Override
    public void showDetails(ArrayList<PayDetailInfo> details) {
        // The first batch builds the adapter around that list, and later batches are appended, so
        // the rows grow page by page instead of being replaced.
        if (adapter == null) {
            adapter = new WalletDetailAdapter(this, details);
            detailListView.setAdapter(adapter);
        } else {
            adapter.addSource(details);
            adapter.notifyDataSetChanged();
        }
        // Ends the pull indicator whether or not the batch had any rows.
        detailListView.onPullFinish();
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        emptyTxtView.setVisibility(visible? View.VISIBLE:View.GONE);
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // Ends the pull as well, so a failed load also closes the pull in progress.
        detailListView.onPullFinish();
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override protected boolean shouldSetupStatusBar() {
        return true;
    }

    /**
     * Supplies the top bar's view id to the base class.
     */
    @Override public int onAdvertFinished() {
        return R.id.top_bar;
    }

    /**
     * Supplies the wallet detail layout resource to the base class.
     */
    @Override protected int submitFeedBack() {
        return R.layout.user_activity_wallet_detail;
    }
}
