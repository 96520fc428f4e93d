/*
 * Shows a paged credit history in a RecyclerView inside a SmartRefreshLayout, driven by a
 * CreditHistoryPresenterImpl. The presenter loads pages and calls back through setItems,
 * appendItems, setError, setNoMoreVisible and stopRefreshing. Pull-to-refresh is turned off, so
 * the only ways to load are dragging the load-more footer, which asks for the next page, and
 * tapping the error reload text, which reloads the first page. The header and footer views are
 * made on first use and reused afterwards.
 */
package com.cytavel.userbundle.business.credit.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.credit.history.adapter.CreditHistoryAdapter;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;
import com.cytavel.userbundle.business.credit.history.presenter.CreditHistoryContract;
import com.cytavel.userbundle.business.credit.history.presenter.CreditHistoryPresenterImpl;
import com.cytavel.userbundle.business.credit.view.CreditFooterView;
import com.cytavel.userbundle.business.credit.view.CreditHeadView;
import com.cytavel.userbundle.business.unreadmessage.CustomLayoutManager;
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class CreditHistoryActivity extends BaseBackActivity
        implements CreditHistoryContract.CreditHistoryView {
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.error_reload_tv)
    TextView errorReload;
    @BindView(R.id.error_layout)
    RelativeLayout relativeLayout;
    @BindView(R.id.tv_notice)
    TextView tvNotice;

    private CreditHistoryContract presenter;
    private CreditFooterView footerView;
    private CreditHistoryAdapter adapter;
    private CreditHeadView headView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CreditHistoryActivity.class));
    }

    /**
     * Supplies the layout resource that the base activity inflates before initViews binds views
     * from it.
     */
    @Override protected int submitFeedBack() {
        return R.layout.user_activity_credit_history;
    }

    @Override protected boolean shouldSetupStatusBar() {
        return true;
    }

    /**
     * Order matters: views must be bound before any field is used, and the adapter must be
     * attached before loadFirstPage, since setItems writes into it.
     */
    @Override protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));
        presenter = new CreditHistoryPresenterImpl(this, this);
        onBusinessFragmentReady(presenter);
        adapter = new CreditHistoryAdapter();
        final EmptyView emptyView = new EmptyView(this);
        emptyView.setTvNotice(getResources().getString(R.string.credit_empty));
        adapter.setEmptyView(emptyView);
        adapter.setHeaderAndEmpty(false);
        CustomLayoutManager manager = new CustomLayoutManager(this);
        manager.setScrollFactor(0.85);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        presenter.loadFirstPage();
        // With a trigger rate of 0.5, dragging half the footer height is enough to start a
        // load-more.
        refreshLayout.setHeaderTriggerRate(0.5f);
        refreshLayout.setFooterTriggerRate(0.5f);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Refresh is turned off, so only load-more gestures reach the presenter from this layout.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadNextPage();
            }
        });

        errorReload.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.loadFirstPage();
            }
        });
    }

    /**
     * Replaces all data with the first page and then sets the header, reusing the same
     * CreditHeadView across reloads.
     */
    @Override public void setItems(List<NewCredit> items) {
        adapter.setNewData(items);
        if (headView == null) {
            headView = new CreditHeadView(CreditHistoryActivity.this);
        }
        adapter.setHeaderView(headView);
    }

    /**
     * Adds a following page after the existing rows.
     */
    @Override public void appendItems(List<NewCredit> items) {
        adapter.addData(items);
    }

    /**
     * Shows the error layout, which holds the reload text, when true and hides it otherwise.
     */
    @Override public void setError(boolean error) {
        int states = error ? View.VISIBLE : View.GONE;
        relativeLayout.setVisibility(states);
    }

    @Override public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override public void setNoMoreVisible(boolean noMore) {
        // The no-more footer is shown once the last page is in and removed otherwise.
        if (noMore) {
            // Created on the first call that needs it and reused whenever the no-more state
            // returns.
            if (footerView == null) {
                footerView = new CreditFooterView(this);
            }
            adapter.setFooterView(footerView);
        } else {
            adapter.removeAllFooterView();
        }
    }

    /**
     * Ends only the load-more animation, since refresh is never turned on here.
     */
    @Override public void stopRefreshing() {
        refreshLayout.finishLoadMore();
    }

    /**
     * After super.onDestroy the activity drops its references to the adapter, header, footer and
     * refresh layout.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        if (footerView != null) {
            footerView = null;
        }
        if (headView != null) {
            headView = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
    }
}
