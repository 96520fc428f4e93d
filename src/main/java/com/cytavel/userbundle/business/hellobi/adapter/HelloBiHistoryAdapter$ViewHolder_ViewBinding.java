/*
 * Looks up the three text views of one history row by id, assigns them to a ViewHolder, and clears
 * them again on unbind. The constructor does every lookup at once, so a row layout missing any of
 * the ids fails at binding time.
 */
package com.cytavel.userbundle.business.hellobi.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class HelloBiHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HelloBiHistoryAdapter.ViewHolder target;

    public HelloBiHistoryAdapter$ViewHolder_ViewBinding(HelloBiHistoryAdapter.ViewHolder target, View source) {
        this.target = target;
        target.typeTxtView = Utils.findRequiredViewAsType(source, R.id.item_hellobi_type, "field 'typeTxtView'", TextView.class);
        target.timeTxtView = Utils.findRequiredViewAsType(source, R.id.item_hellobi_time, "field 'timeTxtView'", TextView.class);
        target.countTxtView = Utils.findRequiredViewAsType(source, R.id.item_hellobi_count, "field 'countTxtView'", TextView.class);
    }

    @Override
    public void unbind() {
        HelloBiHistoryAdapter.ViewHolder target = this.target;
        // unbind works once per binding; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.typeTxtView = null;
        target.timeTxtView = null;
        target.countTxtView = null;
    }
}
