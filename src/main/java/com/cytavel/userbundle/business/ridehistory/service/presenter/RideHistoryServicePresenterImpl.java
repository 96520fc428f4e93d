/*
 * Decides which ride-history tabs to offer and loads a remote fragment for each tab. loadLastTabs
 * reads a JSON list of TabItem from the "sp_last_tab" preferences and keeps only items of type 1
 * or 2. applyTabs then either loads one fragment directly or shows the tab bar and selects the
 * first tab. switchTab turns a type into an intent action, asks RemoteFactory for that fragment
 * and places it in R.id.content. The context passed in must be a FragmentActivity, because every
 * switch casts it.
 */
package com.cytavel.userbundle.business.ridehistory.service.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.bundlelibrary.util.FragmentLauncher;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;

import java.util.ArrayList;
import java.util.List;

public class RideHistoryServicePresenterImpl extends BasePresenter implements RideHistoryServicePresenter {
    /**
     * Kept in a field of its own so onDestroy can drop it after the base cleanup.
     */
    private RideHistoryServiceView view;

    public RideHistoryServicePresenterImpl(Context context, RideHistoryServiceView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadLastTabs() {
        // Gives null when nothing has been stored yet, which leaves the empty list below in place.
        String lastTabsJsonString = PreferenceHelper.getInstance(context, "sp_last_tab").getString("last_tab_items", null);
        List<TabItem> tabs = new ArrayList<>();
        ArrayList<TabItem> newTabs = new ArrayList<>();
        if (lastTabsJsonString != null) {
            tabs = JsonUtils2.fromJsonList(lastTabsJsonString, TabItem.class);
        }

        // The isNotEmpty check lets an empty parsed list fall through to applyTabs with nothing in
        // it.
        if (CollectionUtils2.isNotEmpty(tabs)) {
            // Keeps only types 1 and 2, in stored order, and keeps duplicates. For example, stored
            // types [2, 3, 1] become [2, 1].
            for (TabItem item : tabs) {
                if (item.getType() == 1) {
                    newTabs.add(item);
                }
                if (item.getType() == 2) {
                    newTabs.add(item);
                }
            }
        }
        applyTabs(newTabs);

    }

    /**
     * tab选择
     */
    private void applyTabs(ArrayList<TabItem> tabs) {
        // Three cases. An empty list loads type 1 and leaves the tab bar untouched. One tab loads
        // that tab's fragment without showing the bar. Two or more show the bar and select and
        // load the first item. For [2, 1], the bar shows both tabs, selectTab(2) runs and the type
        // 2 fragment loads.
        if (tabs != null && tabs.size() > 0) {
            if (tabs.size() == 1) {
                switchTab(tabs.get(0).getType());
            } else {
                int currentIndex;
                // Despite its name, this holds a tab type, which is what selectTab and switchTab
                // expect.
                currentIndex = tabs.get(0).getType();
                view.showTabs(tabs);
                view.setVisible(true);
                view.selectTab(currentIndex);
                switchTab(currentIndex);
            }
        } else {
            switchTab(1);
        }

    }

    /**
     * Intent actions that RemoteFactory resolves to the fragments for type 1 and type 2.
     */
    private static final String BIKE_FRAGMENT_ACTION = "atlas.fragment.intent.action.bike.BikeRideHistoryServiceFragment";
    private static final String EBIKE_FRAGMENT_ACTION = "atlas.fragment.intent.action.ebike.EBikeRideHistoryServiceFragment";

    @Override
    public void switchTab(int tabType) {
        // Any type other than 1 or 2 does nothing, and the current content stays.
        if (tabType == 1) {
            // The fragment arrives through the listener. onRemotePrepared places it, and onFailed
            // only logs.
            RemoteFactory.requestRemote(RemoteFragment.class, (FragmentActivity) context, new Intent(BIKE_FRAGMENT_ACTION), new RemoteFactory.OnRemoteStateListener() {
                @Override
                public void onRemotePrepared(IRemoteContext iRemoteContext) {
                    openFragment((RemoteFragment) iRemoteContext);
                }

                public void openFragment(RemoteFragment iRemoteContext) {
                    // Shows the prepared target fragment in R.id.content and passes the action
                    // string along with it.
                    FragmentLauncher.showFragment(context, ((FragmentActivity) context).getSupportFragmentManager(), R.id.content, iRemoteContext.getTargetFragment(), BIKE_FRAGMENT_ACTION, null, false);
                }

                @Override
                public void onFailed(String failedInfo) {
                    // A failed request is only logged, so the screen keeps whatever it showed
                    // before.
                    Logger2.log("onFailed", failedInfo);
                }
            });
        } else if (tabType == 2) {
            RemoteFactory.requestRemote(RemoteFragment.class, (FragmentActivity) context, new Intent(EBIKE_FRAGMENT_ACTION), new RemoteFactory.OnRemoteStateListener() {
                @Override
                public void onRemotePrepared(IRemoteContext iRemoteContext) {
                    openFragment((RemoteFragment) iRemoteContext);
                }

                public void openFragment(RemoteFragment iRemoteContext) {
                    FragmentLauncher.showFragment(context, ((FragmentActivity) context).getSupportFragmentManager(), R.id.content, iRemoteContext.getTargetFragment(), EBIKE_FRAGMENT_ACTION, null, false);
                }

                @Override
                public void onFailed(String failedInfo) {
                    Logger2.log("onFailed", failedInfo);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view only after the base class has done its own cleanup.
        view = null;
    }


}
