/*
 * Shows a paged list of messages. The activity builds a presenter, asks it for the first page, and
 * asks again each time the list is pulled. The presenter answers through the view callbacks.
 * showList creates the adapter on the first result and appends to it on later ones, and every
 * result or error ends the pull indicator. Tapping a row opens it through the presenter only when
 * the row is clickable and has a non-empty URL.
 */
package com.cytavel.advertbundle.business.messagelist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.advertbundle.business.messagelist.adapter.MineMessageAdapter;
import com.cytavel.advertbundle.business.messagelist.presenter.MineMessagePresenter;
import com.cytavel.advertbundle.business.messagelist.presenter.MineMessagePresenterImpl;
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MineMessageActivity extends BaseBackActivity implements MineMessagePresenter.MineMessageView {

    private PullListView listView;
    private MineMessageAdapter adapter;

    private TextView emptyView;
    private MineMessagePresenter presenter;

    /**
     * No extras are passed, so each launch gets a new presenter that starts from page zero.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MineMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyView = findViewById(R.id.message_empty_tv);

        listView = findViewById(R.id.mine_message_lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after showList has created the adapter, so the adapter is set
                // whenever a row can be tapped.
                MineMessage message = (MineMessage) adapter.getItem(position);
                if (message != null && message.getCanClick() && !TextUtils.isEmpty(message.getUrl())) {
                    presenter.openMessage(message);
                }
            }
        });

        // The activity serves as both the Context and the view for the presenter.
        this.presenter = new MineMessagePresenterImpl(this, this);
        onBusinessFragmentReady(presenter);

        // The first page is requested before the pull listener is attached; later pages come only
        // from onPull.
        presenter.loadMessages();

        listView.setOnPullToRefreshListener(refreshListener);
    }

    @Override
    protected int submitFeedBack() {
        return R.layout.ad_activity_mine_message;
    }

    @Override
    public int onAdvertFinished() {
        return R.id.top_bar;
    }

    @Override
    public void showList(ArrayList<MineMessage> messages) {
        // The first result becomes the adapter's data. Later results are added to it and the list
        // is redrawn.
        if (adapter == null) {
            adapter = new MineMessageAdapter(this, messages);
            listView.setAdapter(adapter);
        } else {
            adapter.addSource(messages);
            adapter.notifyDataSetChanged();
        }

        // Ends the pull state so the next pull can fire.
        listView.onPullFinish();
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String errorMessage) {
        super.showError(errorMessage);
        // An error also ends the pull, and the presenter's page index is left unchanged, so
        // pulling again asks for the same page.
        listView.onPullFinish();
    }

    @Override
    public void onNoMoreData() {
        // Puts the list into its no-more-data state. The presenter calls this when a page comes
        // back with fewer than 5 items.
        listView.onPullNoMoreData();
    }

    private PullListView.OnPullToRefreshListener refreshListener = new PullListView.OnPullToRefreshListener() {
        @Override
        public void onPull() {
            // Each pull asks for the presenter's current page. The presenter advances that page
            // only after a full page arrives.
            presenter.loadMessages();
        }

        @Override
        public void onRefreshEnabled(boolean enabled) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference only after the base class has handled destroy.
        this.presenter = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (adapter != null) {
            // There is no adapter before the first result, so there is then nothing to clear.
            adapter.clearImageCache();
        }
    }
}
