/*
 * Shows times-card usage records in a pull list, paging through a TimesCardHistoryPresenter built
 * for the platform given to newInstance. The presenter reports back through showRecords,
 * showError, setLoadMoreEnabled and showNoMore. The first batch sets up the adapter and each later
 * batch is added to it. Pulling requests the next page, and every batch or error ends the pull
 * state.
 */
package com.cytavel.userbundle.business.ridecard.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.business.ridecard.history.adapter.TimesCardHistoryAdapter;
import com.cytavel.userbundle.business.ridecard.history.model.entity.TimesCardHistory;
import com.cytavel.userbundle.business.ridecard.history.presenter.TimesCardHistoryContract;
import com.cytavel.userbundle.business.ridecard.history.presenter.TimesCardHistoryPresenter;

import java.util.List;

/**
 * 按次骑行卡消费记录
 */
public class TimesCardHistoryFragment extends BaseFragment implements TimesCardHistoryContract.View2 {

    /**
     * Key shared by newInstance when writing the arguments and onCreate when reading them.
     */
    private static final String PLATFORM_KEY = "platform";

    @BindView(R2.id.card_detail_lv)
    PullListView detailListView;

    @BindView(R2.id.detail_empty_tv)
    TextView emptyTxtView;

    private TimesCardHistoryContract presenter;
    private int platform;
    private TimesCardHistoryAdapter adapter;
    public TimesCardHistoryFragment() {

    }

    /**
     * Keeping the platform in the arguments lets it come back when the system recreates the
     * fragment; the empty constructor alone leaves it at 0.
     */
    public static TimesCardHistoryFragment newInstance(int platform) {
        TimesCardHistoryFragment fragment = new TimesCardHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(PLATFORM_KEY, platform);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            platform = getArguments().getInt(PLATFORM_KEY);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_fragment_ride_card_history;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        // The presenter needs the bound views, starts the first load immediately, and the pull
        // listener is attached afterwards.
        setPresenter(presenter = new TimesCardHistoryPresenter(getContext(), platform, this));
        presenter.refresh();
        detailListView.setOnPullToRefreshListener(pullListener);
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        detailListView.onPullFinish();
    }

    @Override
    public void onDestroy() {
        // Releases the presenter reference when the fragment is destroyed.
        presenter = null;
        super.onDestroy();
    }

    private PullListView.OnPullToRefreshListener pullListener = new PullListView.OnPullToRefreshListener() {
        @Override
        public void onPull() {
            // Pulling loads the following page; it does not restart from page one.
            presenter.loadMore();
        }

        @Override
        public void onRefreshEnabled(boolean enabled) {

        }
    };

    @Override
    public void showRecords(List<TimesCardHistory> timesCardHistories) {
        // One adapter is built from the first batch; every later batch is added to it, so rows
        // accumulate.
        if (adapter == null) {
            adapter = new TimesCardHistoryAdapter(getContext(), timesCardHistories);
            detailListView.setAdapter(adapter);
        } else {
            adapter.addSource(timesCardHistories);
            adapter.notifyDataSetChanged();
        }

        // Stops the pull indicator after either path.
        detailListView.onPullFinish();
    }

    @Override
    public void setLoadMoreEnabled(boolean show) {
        // True shows the empty-state text; false removes it from layout.
        emptyTxtView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNoMore() {
        // Marks the list as having no further pages.
        detailListView.onPullNoMoreData();
    }
}
