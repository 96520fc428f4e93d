/*
 * Wires the rule screen's read button to readRuleAndToDeleteAccount through ButterKnife's
 * debouncing click listener. It keeps a reference to the button so that unbind can detach the
 * listener.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class DeleteAccountRuleActivity_ViewBinding implements Unbinder {
    private DeleteAccountRuleActivity target;

    private View readRuleView;

    public DeleteAccountRuleActivity_ViewBinding(DeleteAccountRuleActivity target) {
        // Searches the whole window, so it must run after the layout is set; if the read button is
        // missing, findRequiredView fails.
        this(target, target.getWindow().getDecorView());
    }

    public DeleteAccountRuleActivity_ViewBinding(final DeleteAccountRuleActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.delete_account_rule_read_tv, "method 'readRuleAndToDeleteAccount'");
        readRuleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.readRuleAndToDeleteAccount();
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind twice throws, because target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listener drops the anonymous class that captures the activity, so the
        // button no longer keeps the activity reachable.
        readRuleView.setOnClickListener(null);
        readRuleView = null;
    }
}
