/*
 * Shows the account-deletion rules with a hint text loaded by DeleteAccountRulePresenterImpl.
 * Tapping the read button records a click and asks the presenter to check whether deletion may go
 * ahead. The presenter fills the hint through showLogoffHint, and the view interface also exposes
 * isViewFinishing.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountRulePresenter;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountRulePresenterImpl;
import com.cytavel.userbundle.utils.UbtTracker;

import java.util.HashMap;

public class DeleteAccountRuleActivity extends BaseBackActivity implements DeleteAccountRulePresenter.DeleteAccountRuleView{

    /**
     * Found with findViewById rather than bound by ButterKnife, so it stays null until initViews
     * reaches that lookup.
     */
    private TextView submitHintTv;
    private DeleteAccountRulePresenter presenter;

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_delete_account_rule;
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));
        submitHintTv = findViewById(R.id.submit_hint);
        // The presenter must exist before loadLogoffHint is called, and submitHintTv is found
        // first, so a hint delivered during that call can still be shown.
        setPresenter(presenter = new DeleteAccountRulePresenterImpl(this, this));
        presenter.loadLogoffHint();
    }

    @OnClick(R2.id.delete_account_rule_read_tv)
    public void readRuleAndToDeleteAccount(){
        HashMap<String, String> attrs = new HashMap<>();
        // The click event reports isOffline as NO for this entry.
        attrs.put("isOffline", "NO");
        UbtTracker.trackPlatformClick("platform_cancellation_hint", "platform_cancellation_apply", attrs);
        // The presenter decides whether deletion may go on; this screen only forwards the tap.
        presenter.checkDeleteAccount();
    }

    @Override
    public void showLogoffHint(String hint) {
        submitHintTv.setText(hint);
    }

    /**
     * 检查当前 Activity 是否正在进行结束的生命周期
     *
     * @return true 表示 View 正在进行销毁，不能进行任何 UI 相关操作，例如弹窗等
     */
    @Override
    public boolean isViewFinishing() {
        return isFinishing() || isDestroyed();
    }
}
