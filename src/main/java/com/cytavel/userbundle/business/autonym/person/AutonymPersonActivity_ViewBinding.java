/*
 * Connects AutonymPersonActivity's annotated fields and handlers to views found under a root view,
 * as the Unbinder that ButterKnife.bind returns for that activity. The constructor looks up each
 * required id, casts it and stores it on the target. It also attaches a text watcher to each of
 * the three input fields and a debouncing click listener to each clear icon. It keeps its own
 * references to those views and listeners so unbind can detach them and null every target field,
 * and unbind may run only once.
 */
package com.cytavel.userbundle.business.autonym.person;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;

public class AutonymPersonActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private AutonymPersonActivity target;

    /**
     * Views and watchers are kept so unbind can remove exactly the listeners added here.
     */
    private View viewNameEdt;
    private TextWatcher viewNameEdtTextWatcher;
    private View viewNameClear;
    private View viewCardNoEdt;
    private TextWatcher viewCardNoEdtTextWatcher;
    private View viewCardNoClear;
    private View viewCountryEdt;
    private TextWatcher viewCountryEdtTextWatcher;
    private View viewCountryClear;

    public AutonymPersonActivity_ViewBinding(AutonymPersonActivity target) {
        // Without an explicit root the activity's decor view is searched, so every bound id must
        // exist in the window's content.
        this(target, target.getWindow().getDecorView());
    }

    public AutonymPersonActivity_ViewBinding(final AutonymPersonActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description string names the field and
        // method for that error message.
        view = Utils.findRequiredView(source, R.id.autonym_name_edt, "field 'nameEdtView' and method 'onTextChanged'");
        target.nameEdtView = Utils.castView(view, R.id.autonym_name_edt, "field 'nameEdtView'", EditText.class);
        viewNameEdt = view;
        // Only afterTextChanged does work, matching the AFTER_TEXT_CHANGED callback declared on
        // onTextChanged; the other two methods are empty.
        viewNameEdtTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(viewNameEdtTextWatcher);
        view = Utils.findRequiredView(source, R.id.name_clear_iv, "field 'nameClearIv' and method 'onNameClear'");
        target.nameClearIv = Utils.castView(view, R.id.name_clear_iv, "field 'nameClearIv'", ImageView.class);
        viewNameClear = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a quick double tap clears only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNameClear();
            }
        });
        // The card number and country fields are wired the same way as the name field, each with
        // its own watcher instance.
        view = Utils.findRequiredView(source, R.id.autonym_cardno_edt, "field 'cardNoEdtView' and method 'onTextChanged'");
        target.cardNoEdtView = Utils.castView(view, R.id.autonym_cardno_edt, "field 'cardNoEdtView'", EditText.class);
        viewCardNoEdt = view;
        viewCardNoEdtTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(viewCardNoEdtTextWatcher);
        view = Utils.findRequiredView(source, R.id.cardno_clear_iv, "field 'cardNoClearIv' and method 'onCardNoClear'");
        target.cardNoClearIv = Utils.castView(view, R.id.cardno_clear_iv, "field 'cardNoClearIv'", ImageView.class);
        viewCardNoClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCardNoClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.autonym_country_edt, "field 'countryEdtView' and method 'onTextChanged'");
        target.countryEdtView = Utils.castView(view, R.id.autonym_country_edt, "field 'countryEdtView'", EditText.class);
        viewCountryEdt = view;
        viewCountryEdtTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(viewCountryEdtTextWatcher);
        view = Utils.findRequiredView(source, R.id.country_clear_iv, "field 'countryClearIv' and method 'onNationalityClear'");
        target.countryClearIv = Utils.castView(view, R.id.country_clear_iv, "field 'countryClearIv'", ImageView.class);
        viewCountryClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNationalityClear();
            }
        });
        // These three views get no handlers here; the activity attaches its own listeners in
        // initViews.
        target.nextTvView = Utils.findRequiredViewAsType(source, R.id.autonym_next_tv, "field 'nextTvView'", TextView.class);
        target.certificateTypeRl = Utils.findRequiredViewAsType(source, R.id.certificate_type_rl, "field 'certificateTypeRl'", RelativeLayout.class);
        target.certificateTypeTv = Utils.findRequiredViewAsType(source, R.id.certificate_type_tv, "field 'certificateTypeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        AutonymPersonActivity target = this.target;
        // A second unbind throws instead of working on references that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the target fields lets the views be collected even while the activity object
        // lives on.
        target.nameEdtView = null;
        target.nameClearIv = null;
        target.cardNoEdtView = null;
        target.cardNoClearIv = null;
        target.countryEdtView = null;
        target.countryClearIv = null;
        target.nextTvView = null;
        target.certificateTypeRl = null;
        target.certificateTypeTv = null;

        ((TextView) viewNameEdt).removeTextChangedListener(viewNameEdtTextWatcher);
        viewNameEdtTextWatcher = null;
        viewNameEdt = null;
        // Clear icons lose their click listeners, so taps after unbind no longer reach the
        // activity.
        viewNameClear.setOnClickListener(null);
        viewNameClear = null;
        ((TextView) viewCardNoEdt).removeTextChangedListener(viewCardNoEdtTextWatcher);
        viewCardNoEdtTextWatcher = null;
        viewCardNoEdt = null;
        viewCardNoClear.setOnClickListener(null);
        viewCardNoClear = null;
        ((TextView) viewCountryEdt).removeTextChangedListener(viewCountryEdtTextWatcher);
        viewCountryEdtTextWatcher = null;
        viewCountryEdt = null;
        viewCountryClear.setOnClickListener(null);
        viewCountryClear = null;
    }
}
