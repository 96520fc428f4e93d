/*
 * Lists the user's withholding agreements in a RecyclerView. initViews binds the view, creates the
 * presenter and hands it to the adapter so that row actions reach it, and the presenter pushes
 * rows back through showWithholds. Page-view tracking is paired across onResume and onStop.
 * Activity results are forwarded to the presenter.
 */
package com.cytavel.userbundle.business.wallet.withhold;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold;
import com.cytavel.userbundle.business.wallet.withhold.presenter.WithholdPresenterImpl;
import com.cytavel.userbundle.business.wallet.withhold.presenter.WithholdView;
import com.cytavel.userbundle.utils.UbtTracker;

import java.util.List;

public class WithholdActivity extends BaseBackActivity implements WithholdView.WithholdListView {

    @BindView(R.id.rv_withhold)
    RecyclerView rvWithhold;

    private WithholdView presenter;
    private WithholdAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WithholdActivity.class));
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), WithholdActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withhold;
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
    protected void initViews() {
        super.initViews();

        // ButterKnife must bind before rvWithhold is used below, and the returned unbinder goes to
        // the base class.
        setUnbinder(ButterKnife.bind(this));
        presenter = new WithholdPresenterImpl(this, this);
        setPresenter(presenter);

        rvWithhold.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created after the presenter because it keeps a reference to it for click
        // handling.
        adapter = new WithholdAdapter(this, presenter);
        rvWithhold.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page key as onStop, so each visible period is reported as an enter/exit
        // pair.
        UbtTracker.trackPlatformPageView("platform.agreementPay.management", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UbtTracker.trackPlatformPageViewOut("platform.agreementPay.management", null);
    }

    @Override
    public void showWithholds(List<Withhold> withholds) {
        // The adapter copies the list, so later changes to withholds appear only if the list is
        // passed in again.
        adapter.setWithholds(withholds);
    }

    @Override
    public WithholdAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void finish() {
        presenter.attachActivity(this);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, and leaves it to the presenter to pick
        // the ones it handles.
        presenter.handleResult(requestCode, resultCode, data);
    }

    public Lifecycle getLifecycleCompat() {
        return super.getLifecycle();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }

    /**
     * Public wrappers that let code holding the activity show or hide the base class loading
     * indicator.
     */
    public void showLoadingDialog() {
        showLoading();
    }

    public void hideLoadingDialog() {
        hideLoading();
    }

}
