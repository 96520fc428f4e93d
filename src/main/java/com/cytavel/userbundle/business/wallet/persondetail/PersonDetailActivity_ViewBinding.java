/*
 * Wires PersonDetailActivity's fields and click handlers to views in a layout, and undoes that
 * wiring on unbind. The constructor looks up each view by id and stores the container and the bill
 * list text view in the activity. It attaches debounced listeners that call the matching activity
 * methods. The clickable views are kept in fields so that unbind can detach their listeners and
 * release the activity.
 */
package com.cytavel.userbundle.business.wallet.persondetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class PersonDetailActivity_ViewBinding implements Unbinder {

    private PersonDetailActivity target;

    public PersonDetailActivity_ViewBinding(PersonDetailActivity target) {
        // Without an explicit root, the window's decor view is searched, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public PersonDetailActivity_ViewBinding(final PersonDetailActivity target, View source) {
        this.target = target;

        // Required lookups throw when the id is absent, and the quoted description names the field
        // or method in the error message.
        this.target.parentView = Utils.findRequiredViewAsType(source, R.id.detail_container_ll, "field 'parentView'", LinearLayout.class);

        View bilListView = Utils.findRequiredView(source, R.id.bil_list_tv, "field 'billListTV' and method 'onBillList'");
        this.target.billListTV = Utils.castView(bilListView, R.id.bil_list_tv, "field 'billListTV'", TextView.class);
        billListView = bilListView;
        // Debouncing drops taps that come too closely after one that is already being handled.
        bilListView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBillList();
            }
        });

        View view = Utils.findRequiredView(source, R.id.detail_ride_card_tv, "method 'onHelloCardDetailClick'");
        rideCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHelloCardDetailClick();
            }
        });

        View view1 = Utils.findRequiredView(source, R.id.detail_pay_tv, "method 'onPayDetail'");
        payDetailView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPayDetail();
            }
        });
    }

    private View rideCardView;
    private View payDetailView;
    private View billListView;

    @Override
    public void unbind() {
        PersonDetailActivity target = this.target;
        // A second unbind fails here rather than touching view fields that are already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parentView = null;
        target.billListTV = null;
        billListView.setOnClickListener(null);
        billListView = null;
        rideCardView.setOnClickListener(null);
        rideCardView = null;
        payDetailView.setOnClickListener(null);
        payDetailView = null;

    }
}
