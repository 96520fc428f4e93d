/*
 * Looks up the three TextViews of a credit list row by id and stores them in the holder's fields,
 * then clears those fields again on unbind.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class CreditListAdapter$ViewHolder_ViewBinding implements Unbinder {

    private CreditListAdapter.ViewHolder target;

    public CreditListAdapter$ViewHolder_ViewBinding(CreditListAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the row or the view is not a
        // TextView, naming the field in the message.
        target.creditTitle = Utils.findRequiredViewAsType(source, R.id.credit_title,
                "field 'creditTitle'", TextView.class);
        target.creditTime = Utils.findRequiredViewAsType(source, R.id.credit_time,
                "field 'creditTime'", TextView.class);
        target.creditPointTV = Utils.findRequiredViewAsType(source, R.id.credit_point,
                "field 'creditPointTV'", TextView.class);
    }

    @Override
    public void unbind() {
        CreditListAdapter.ViewHolder target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first makes a second unbind call fail with the exception above instead
        // of running twice.
        this.target = null;

        target.creditTitle = null;
        target.creditTime = null;
        target.creditPointTV = null;
    }
}
