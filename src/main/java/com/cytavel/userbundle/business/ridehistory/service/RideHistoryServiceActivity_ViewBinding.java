/*
 * Wires the activity's switch-group field to its view and clears it again. The constructor looks
 * the view up by id under a root view and writes it into the activity's package-visible field.
 * unbind clears both references and may run only once.
 */
package com.cytavel.userbundle.business.ridehistory.service;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.swh.SwitchBtnGroup;

public class RideHistoryServiceActivity_ViewBinding implements Unbinder {

    private RideHistoryServiceActivity activity;

    public RideHistoryServiceActivity_ViewBinding(RideHistoryServiceActivity activity) {
        // Uses the window's decor view as the search root, so the lookup covers the activity's
        // whole view tree.
        this(activity, activity.getWindow().getDecorView());
    }

    public RideHistoryServiceActivity_ViewBinding(RideHistoryServiceActivity activity, View source) {
        this.activity = activity;
        // findRequiredViewAsType throws, naming the field in its message, if the id is missing or
        // the view is not a SwitchBtnGroup.
        activity.serviceSbGroup = Utils.findRequiredViewAsType(source, R.id.ride_history_service_sbg, "field 'serviceSbGroup'", SwitchBtnGroup.class);
    }

    @Override
    public void unbind() {
        RideHistoryServiceActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing this reference first means a second unbind call hits the check above and
        // throws.
        this.activity = null;
        activity.serviceSbGroup = null;
    }
}
