/*
 * Lists credit records, either all of them or only bad ones depending on the "all" extra, in a
 * ListView inside a SwipeRefreshLayout. presenter.switchType starts a load, and the presenter
 * answers through setItems, appendItems, setError and setHasMore. A tappable load-more footer asks
 * for the next page, a swipe refresh runs switchType again for the same type, and the scroll
 * listener turns swipe refresh on only while the first row is at index 0.
 */
package com.cytavel.userbundle.business.credit.history;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.credit.history.adapter.CreditListAdapter;
import com.cytavel.userbundle.business.credit.history.presenter.CreditRecordContract;
import com.cytavel.userbundle.business.credit.history.presenter.CreditRecordPresenter;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import java.util.List;

public class CreditListActivity extends BaseBackActivity implements CreditRecordContract.CreditRecordView {

    @BindView(R.id.detail_refresh_srl) SwipeRefreshLayout refreshLayout;
    @BindView(R.id.credit_list) ListView listView;
    @BindView(R.id.detail_empty_tv) TextView emptyTxtView;

    private View footerView;

    private CreditListAdapter adapter;
    private CreditRecordContract presenter;

    /**
     * The all flag chooses between every credit record (true) and only bad ones (false).
     */
    public static void start(Context context, boolean all) {
        Intent intent = new Intent(context, CreditListActivity.class);
        intent.putExtra("all", all);
        context.startActivity(intent);
    }

    @Override protected int submitFeedBack() {
        return R.layout.user_activity_credit_list;
    }

    @Override protected void initViews() {
        super.initViews();

        setUnbinder(ButterKnife.bind(this));
        this.presenter = new CreditRecordPresenter(this, this);
        onBusinessFragmentReady(this.presenter);

        // A missing extra counts as true, so an intent without it shows all records.
        final boolean all = getIntent().getBooleanExtra("all", true);

        // Must come after binding and presenter creation, because the presenter's callbacks touch
        // the list and refresh views.
        presenter.switchType(all);
        listView.setOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);

        // The type also picks the title text and the message shown when the list is empty.
        if (all) {
            showToast2(getString(R.string.title_my_credit));
            emptyTxtView.setText(R.string.info_credit_empty);
        } else {
            showToast2(getString(R.string.title_my_bad_credit));
            emptyTxtView.setText(R.string.info_bad_credit_empty);
        }
    }

    /**
     * The adapter is made on the first data delivery; later calls replace its rows. Because both
     * setItems and appendItems can create it, either one may arrive first.
     */
    @Override public void setItems(List<CreditItem> items) {
        refreshLayout.setRefreshing(false);
        if (this.adapter == null) {
            this.adapter = new CreditListAdapter(items);
            listView.setAdapter(this.adapter);
        } else {
            adapter.updateSource(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override public void appendItems(List<CreditItem> items) {
        refreshLayout.setRefreshing(false);
        if (this.adapter == null) {
            this.adapter = new CreditListAdapter(items);
            listView.setAdapter(this.adapter);
        } else {
            adapter.addSource(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The empty text doubles as the error view: true shows it and hides the list, false does the
     * reverse.
     */
    @Override public void setError(boolean error) {
        emptyTxtView.setVisibility(error ? View.VISIBLE : View.GONE);
        listView.setVisibility(error ? View.GONE : View.VISIBLE);
    }

    /**
     * The footer is inflated once and reused. The footer-count check keeps repeated true calls
     * from adding it twice, and false removes it only when it exists.
     */
    @Override public void setHasMore(boolean hasMore) {
        if (hasMore) {
            if (this.footerView == null) {
                this.footerView = LayoutInflater.from(this).inflate(R.layout.footer_load_more, null);
                this.footerView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        presenter.loadNextPage();
                    }
                });
            }
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(this.footerView);
            }
        } else {
            if (this.footerView != null) {
                listView.removeFooterView(this.footerView);
            }
        }
    }

    /**
     * The spinner stops at once and the whole list reloads for the type read again from the
     * intent.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override public void onRefresh() {
            refreshLayout.setRefreshing(false);
            presenter.switchType(getIntent().getBooleanExtra("all", true));
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override public void onScrollStateChanged(AbsListView view, int scrollState) { }

        // Only the first visible index is checked, so swipe refresh stays enabled while row 0 is
        // on screen, even when it is partly scrolled.
        @Override public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (firstVisibleItem == 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    };

    /**
     * Also stops the swipe spinner so a failed load does not leave it running.
     */
    @Override public void showError(String msg) {
        super.showError(msg);
        refreshLayout.setRefreshing(false);
    }

    /**
     * The presenter reference is cleared before the base class tears down.
     */
    @Override protected void onDestroy() {
        this.presenter = null;
        super.onDestroy();
    }

    @Override public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override protected boolean shouldSetupStatusBar() {
        return true;
    }
}
