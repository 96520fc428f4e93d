/*
 * Shows a record list with pull-to-refresh, a total count, a second figure set by
 * showMonthExpireNum, and a rules entry with an optional red dot and a tip popup. HelloBiPresenter
 * does the loading and calls back through the HelloBiContract.View2 methods. The activity renders
 * what it is given and forwards clicks and pulls to the presenter. Views are bound by ButterKnife
 * in initViews before the presenter is created, and the presenter reference is dropped in
 * onDestroy.
 */
package com.cytavel.userbundle.business.hellobi;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.business.hellobi.adapter.HelloBiHistoryAdapter;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;
import com.cytavel.userbundle.business.hellobi.presenter.HelloBiContract;
import com.cytavel.userbundle.business.hellobi.presenter.HelloBiPresenter;

import java.text.MessageFormat;
import java.util.List;

public class HelloBiRecordActivity extends BaseBackActivity implements HelloBiContract.View2 {
    @BindView(13677)
    PullListView detailListView;
    @BindView(13676)
    TextView countTxtView;
    @BindView(18445)
    TextView tvOverdueEOM;
    @BindView(15742)
    TextView tvEmpty;
    @BindView(14323)
    ImageView ivRedPoint;
    @BindView(13678)
    TextView helloRuleTv;

    private HelloBiHistoryAdapter adapter;
    private HelloBiContract presenter;

    /**
     * Each pull asks the presenter to refresh. The list's pull state is ended later, in
     * showRecords or showError.
     */
    private PullListView.OnPullToRefreshListener pullListener = new PullListView.OnPullToRefreshListener() {

        @Override
        public void onPull() {
            presenter.refresh();
        }

        @Override
        public void onRefreshEnabled(boolean enabled) {
        }
    };

    public static void start(Context context, boolean isLifeHouseClose) {
        Intent starter = new Intent(context, HelloBiRecordActivity.class);
        starter.putExtra("isLifeHouseClose", isLifeHouseClose);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding comes first, so the annotated fields are set before the presenter is initialised
        // and can call back into them.
        setUnbinder(ButterKnife.bind(this));

        presenter = new HelloBiPresenter(this, this);
        setPresenter(presenter);
        presenter.init();

        detailListView.setOnPullToRefreshListener(pullListener);
        detailListView.setIsOpenSingle(false);
        detailListView.setNoMoreDataDetail(getString(R.string.hellob_30_days));
        detailListView.setFooterDividersEnabled(false);
    }

    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_hellobi_detail;
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    public void showRecords(List<HelloBiRecord> recordList) {
        // The first batch creates the adapter. Later batches are appended to it, so records
        // accumulate rather than replace.
        if (adapter == null) {
            adapter = new HelloBiHistoryAdapter(this, recordList);
            detailListView.setAdapter(adapter);
        } else {
            adapter.addSource(recordList);
            adapter.notifyDataSetChanged();
        }
        // Ends the pull indicator whether the batch was the first one or an appended one.
        detailListView.onPullFinish();
    }

    @Override
    public void showSumScore(String count) {
        countTxtView.setVisibility(View.VISIBLE);
        // A null or empty count is shown as 0.
        String content = getString(R.string.hellob_total_count, TextUtils.isEmpty(count) ? "0" : count);
        SpannableString spannableString = new SpannableString(content);
        // Enlarges only the final character of the formatted text to 19 dp, since the true flag
        // selects dip units. For example, a 12-character string gets the span on index 11 only.
        spannableString.setSpan(new AbsoluteSizeSpan(19, true), content.length() - 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countTxtView.setText(spannableString);
    }

    @Override
    public void showMonthExpireNum(String message) {
        // The resource string is used as a MessageFormat pattern, with the value as argument 0, or
        // 0 when the value is empty.
        tvOverdueEOM.setText(MessageFormat.format(getString(R.string.hellob_overdue_eom), TextUtils.isEmpty(message) ? "0" : message));
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        if (!isEmpty) {
            tvEmpty.setVisibility(View.GONE);
            detailListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoMoreData() {
        detailListView.onPullNoMoreData();
    }

    @Override
    public void showError(String message) {
        // The pull indicator is ended after the base error display, so a failed refresh does not
        // leave it running.
        super.showError(message);
        detailListView.onPullFinish();
    }

    @OnClick(14244)
    public void onTvBackClick(View view) {
        finish();
    }

    @OnClick(13678)
    public void onHellobRuleClick() {
        presenter.openRules();
    }

    /**
     * 生活号关闭点击事件
     */
    @OnClick(18408)
    public void onLifeHouseClicked() {
        presenter.close();
    }

    @Override
    public void finish() {
        // Every call to finish reports RESULT_OK to the caller, whichever control closed the
        // screen.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void showRulePoint(boolean visible) {
        if (visible) {
            ivRedPoint.setVisibility(View.VISIBLE);
        } else {
            ivRedPoint.setVisibility(View.GONE);
        }
    }

    private PopupWindow rulePopup;

    @Override
    public void showRuleTips(boolean visible) {
        if (visible) {
            helloRuleTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rulePopup = createRulePopup();
                    // The content is hidden, shown as a drop-down under helloRuleTv, given the
                    // enter animation, and only then made visible, so the animation plays as it
                    // appears.
                    rulePopup.getContentView().setVisibility(View.GONE);
                    rulePopup.showAsDropDown(helloRuleTv);
                    rulePopup.getContentView().setAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_popup_window_enter));
                    rulePopup.getContentView().setVisibility(View.VISIBLE);
                }
            }, 200);
        } else {
            if (rulePopup != null && rulePopup.isShowing()) {
                // Any running enter animation is cancelled before the popup is dismissed.
                Animation animation = rulePopup.getContentView().getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                rulePopup.dismiss();
            }
        }
    }

    private PopupWindow createRulePopup() {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        // The decor view only supplies layout parameters for inflation. attachToRoot is false, so
        // the view goes into the popup and not into the window.
        View view = LayoutInflater.from(this).inflate(R.layout.view_hellobi_new_rule, decor, false);
        return new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
