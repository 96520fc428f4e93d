/*
 * Shows the user's credit score screen. initViews binds the views, reads a NewCreditInfo from the
 * launching Intent, creates the presenter and asks it to render. The presenter then calls back
 * through showScore, showNotice and showErrorLayout. Both the top bar's right action (history) and
 * the help button (rules) are routed through the presenter. The presenter reference is dropped in
 * onDestroy.
 */
package com.cytavel.userbundle.business.credit.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;
import com.cytavel.userbundle.business.credit.home.presenter.CreditHomePresenter;
import com.cytavel.userbundle.business.credit.home.presenter.CreditHomePresenterImpl;
import com.cytavel.userbundle.business.credit.view.CreditScoreView;

public class MyCreditActivity extends BaseBackActivity implements CreditHomePresenter.CreditHomeView {

    @BindView(R.id.credit_score_view)
    CreditScoreView creditScoreView;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.error_reload_tv)
    TextView errorReload;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    private CreditHomePresenter presenter;
    /**
     * Comes from the "newcredit" extra and is null when that extra is absent, in which case the
     * presenter draws no score or notice.
     */
    private NewCreditInfo creditInfo;

    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_my_credit;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding has to come before the presenter is created, because loadCreditInfo right away
        // calls showScore and showNotice, which touch the bound views.
        setUnbinder(ButterKnife.bind(this));

        creditInfo = (NewCreditInfo) getIntent().getSerializableExtra("newcredit");
        topBar.setRightAction(R.string.credit_score_history);

        // Assigns the field and passes the presenter to the base class in one expression; the
        // listener below reads the field later, so it must already be set.
        onBusinessFragmentReady(presenter = new CreditHomePresenterImpl(this, this));
        presenter.loadCreditInfo(creditInfo);
        topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
            @Override
            public void onAction() {
                presenter.openCreditHistory();
            }
        });
    }

    @Override
    public void showScore(int sum, String score) {
        // The date text is put into the credit_time format string, then passed to the score view
        // together with the numeric total.
        creditScoreView.setCurScore(sum, getString(R.string.credit_time, score));
    }

    @Override
    public void showNotice(String text, int color) {
        tvNotice.setText(text);
        tvNotice.setTextColor(color);
    }

    @Override
    public void showErrorLayout(boolean visible) {
        // Uses GONE rather than INVISIBLE so that the hidden error layout takes no space.
        errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击帮助
     */
    @OnClick(R.id.credit_help)
    public void openCreditHelp() {
        presenter.openCreditRules();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the base class finishes teardown, so the destroyed
        // activity no longer holds it.
        presenter = null;
        super.onDestroy();
    }

    @Override
    public boolean shouldSetupStatusBar() {
        return true;
    }


    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }
}
