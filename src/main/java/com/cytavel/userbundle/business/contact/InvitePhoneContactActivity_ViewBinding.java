/*
 * Binds the four @BindView fields of InvitePhoneContactActivity by looking up each id under a root
 * view, and clears them again on unbind. The one-argument constructor uses the window's decor view
 * as that root. Each lookup carries a field label for its error text.
 */
package com.cytavel.userbundle.business.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.PullListView;

public class InvitePhoneContactActivity_ViewBinding implements Unbinder {
    private InvitePhoneContactActivity target;

    public InvitePhoneContactActivity_ViewBinding(InvitePhoneContactActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InvitePhoneContactActivity_ViewBinding(InvitePhoneContactActivity target, View source) {
        this.target = target;

        target.mPhoneContactsListView = Utils.findRequiredViewAsType(source, R.id.phone_contacts_listview, "field 'mPhoneContactsListView'", PullListView.class);
        // mContactsEmptyView is a plain View, so no type is requested for it.
        target.mContactsEmptyView = Utils.findRequiredView(source, R.id.contacts_empty_view, "field 'mContactsEmptyView'");
        target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyTv'", TextView.class);
        target.emptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'emptyImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        InvitePhoneContactActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhoneContactsListView = null;
        target.mContactsEmptyView = null;
        target.mEmptyTv = null;
        target.emptyImg = null;
    }
}
