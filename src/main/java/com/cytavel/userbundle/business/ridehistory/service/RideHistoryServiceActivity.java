/*
 * Hosts the ride-history screen, which shows a switch group of ride tabs above a content area.
 * onCreate binds the switch group, creates the presenter with this activity as both context and
 * view, registers itself as the switch listener and then asks the presenter to load the stored
 * tabs. The presenter answers through showTabs, selectTab and setVisible. Each user switch is
 * passed back to the presenter as the chosen item's type, which decides the fragment shown.
 */
package com.cytavel.userbundle.business.ridehistory.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.swh.SwitchBtnGroup;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.userbundle.business.ridehistory.service.presenter.RideHistoryServicePresenter;
import com.cytavel.userbundle.business.ridehistory.service.presenter.RideHistoryServicePresenterImpl;

import java.util.ArrayList;

public class RideHistoryServiceActivity extends BaseBackActivity implements SwitchBtnGroup.OnSwitchChangedListener, RideHistoryServicePresenter.RideHistoryServiceView {

    @BindView(R.id.ride_history_service_sbg)
    SwitchBtnGroup serviceSbGroup;

    private RideHistoryServicePresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, RideHistoryServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int submitFeedBack() {
        // Supplies the layout that holds the R.id.ride_history_service_sbg switch group bound
        // below.
        return R.layout.user_activity_ride_history_service;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnbinder(ButterKnife.bind(this));
        // The activity is both the Context and the view; the presenter later casts that context to
        // FragmentActivity to host fragments.
        presenter = new RideHistoryServicePresenterImpl(this, this);
        setPresenter(presenter);

        serviceSbGroup.setOnSwitchChangedListener(this);
        // Runs last because the presenter may call showTabs, selectTab or setVisible at once,
        // which needs the bound group and the registered listener.
        presenter.loadLastTabs();
    }

    @Override
    public void showTabs(ArrayList<TabItem> dataSource) {
        serviceSbGroup.setDataSource(dataSource);
    }

    @Override
    public void selectTab(int tabType) {
        serviceSbGroup.setSelectIndexForType(tabType);
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also frees the space the group would take.
        serviceSbGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSwitchChanged(int currentIndex, TabItem currentItem) {
        // Passes the tab's type, not its index; the presenter only acts on types 1 and 2.
        presenter.switchTab(currentItem.getType());
    }

    @Override
    protected void onDestroy() {
        // Drops the presenter reference before the base class tears down.
        presenter = null;
        super.onDestroy();
    }

    /**
     * Removes only the first item with the given type, and returns right after the removal so the
     * for-each never iterates the changed list.
     */
    private void removeTabByType(ArrayList<TabItem> dataSource, int tabType) {
        for (TabItem item : dataSource) {
            if (item.getType() == tabType) {
                dataSource.remove(item);
                return;
            }
        }
    }
}
