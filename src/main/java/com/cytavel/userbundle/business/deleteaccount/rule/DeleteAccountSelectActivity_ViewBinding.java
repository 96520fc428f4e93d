/*
 * Binds DeleteAccountSelectActivity's two choice buttons to DeleteAccountHitch and
 * DeleteAccountUsr through ButterKnife's debouncing listener. It keeps both views so that unbind
 * can detach them. A tap passes this debouncing first and then the activity's own interval check.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class DeleteAccountSelectActivity_ViewBinding implements Unbinder {
    private DeleteAccountSelectActivity target;

    private View hitchView;
    private View userView;

    public DeleteAccountSelectActivity_ViewBinding(DeleteAccountSelectActivity target) {
        // Searches the whole window, so it must run after the layout is set.
        this(target, target.getWindow().getDecorView());
    }

    public DeleteAccountSelectActivity_ViewBinding(final DeleteAccountSelectActivity target, View source) {
        this.target = target;

        View view;
        // The one local variable is reused for both lookups; each view is saved to its own field
        // before the variable is reassigned.
        view = Utils.findRequiredView(source, R.id.delete_account_hitch, "method 'DeleteAccountHitch'");
        hitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.DeleteAccountHitch();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_account_usr, "method 'DeleteAccountUsr'");
        userView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.DeleteAccountUsr();
            }
        });
    }

    @Override
    public void unbind() {
        // Throws on a second call, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Detaching both listeners drops the inner classes that capture the activity, so the views
        // no longer keep it reachable.
        hitchView.setOnClickListener(null);
        hitchView = null;
        userView.setOnClickListener(null);
        userView = null;
    }
}
