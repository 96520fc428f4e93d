/*
 * Connects AutonymResultActivity's annotated fields and click handlers to its inflated layout. The
 * constructor looks up each view by id and fails at once if a required view is missing or of the
 * wrong type. It keeps the three clickable views and attaches debounced listeners that forward
 * taps to onFialReset, onAssociatedAccount and onReAuth. unbind reverses all of this exactly once,
 * so the activity stops referencing its views.
 */
package com.cytavel.userbundle.business.autonym.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class AutonymResultActivity_ViewBinding implements Unbinder {
    private AutonymResultActivity target;

    private View reuploadView;
    private View associatedAccountView;
    private View reAuthView;

    public AutonymResultActivity_ViewBinding(AutonymResultActivity target) {
        // Searches the activity's decor view, so the layout must already be inflated when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    public AutonymResultActivity_ViewBinding(final AutonymResultActivity target, View source) {
        this.target = target;

        View view;
        target.resultImgView = Utils.findRequiredViewAsType(source, R.id.autonym_result_img, "field 'resultImgView'", ImageView.class);
        target.resultTxtView = Utils.findRequiredViewAsType(source, R.id.autonym_result_tv, "field 'resultTxtView'", TextView.class);
        target.reasonTxtView = Utils.findRequiredViewAsType(source, R.id.autonym_result_reason_tv, "field 'reasonTxtView'", TextView.class);
        // Each clickable view is looked up once and kept in a field so unbind can detach its
        // listener. The description string names both the field and the method in any missing-view
        // error.
        view = Utils.findRequiredView(source, R.id.reupload_tv, "field 'reuploadTxtView' and method 'onFialReset'");
        target.reuploadTxtView = Utils.castView(view, R.id.reupload_tv, "field 'reuploadTxtView'", TextView.class);
        reuploadView = view;
        // DebouncingOnClickListener drops further taps until the first one has been handled, so a
        // quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFialReset();
            }
        });
        view = Utils.findRequiredView(source, R.id.associated_account_tv, "field 'associatedAccountTextView' and method 'onAssociatedAccount'");
        target.associatedAccountTextView = Utils.castView(view, R.id.associated_account_tv, "field 'associatedAccountTextView'", TextView.class);
        associatedAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAssociatedAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.reauth_tv, "field 'reAuthTextView' and method 'onReAuth'");
        target.reAuthTextView = Utils.castView(view, R.id.reauth_tv, "field 'reAuthTextView'", TextView.class);
        reAuthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReAuth();
            }
        });
    }

    @Override
    public void unbind() {
        AutonymResultActivity target = this.target;
        // A second unbind throws, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.resultImgView = null;
        target.resultTxtView = null;
        target.reasonTxtView = null;
        target.reuploadTxtView = null;
        target.associatedAccountTextView = null;
        target.reAuthTextView = null;

        // Listeners are removed so the views stop holding the anonymous listener classes, which
        // capture the activity.
        reuploadView.setOnClickListener(null);
        reuploadView = null;
        associatedAccountView.setOnClickListener(null);
        associatedAccountView = null;
        reAuthView.setOnClickListener(null);
        reAuthView = null;
    }
}
