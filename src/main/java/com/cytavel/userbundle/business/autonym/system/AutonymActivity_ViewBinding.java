/*
 * Connects AutonymActivity's layout to its fields and handlers in the form ButterKnife's Unbinder
 * expects. The constructor finds each required view and casts it into the matching field of the
 * target. It wires after-text events of the name and ID card fields to onTextChanged and wires
 * four views' clicks to their handler methods through DebouncingOnClickListener. The views that
 * carry listeners are kept here, so unbind can detach the same watcher and listener objects it
 * attached. unbind clears every target field and detaches those listeners, and it may run only
 * once.
 */
package com.cytavel.userbundle.business.autonym.system;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.cytavel.userbundle.business.autonym.system.view.IdentificationCardEditText;

public class AutonymActivity_ViewBinding implements Unbinder {
    private AutonymActivity target;
    /**
     * The views that carry a watcher or click listener are held here, apart from the target's
     * fields, so unbind can still reach them after it nulls the target's references.
     */
    private TextWatcher nameTextWatcher;
    private View nameEdtViewRef;
    private View nameClearView;
    private TextWatcher idCardTextWatcher;
    private View idCardEdtViewRef;
    private View idCardClearView;
    private View personAutonymImageView;
    private View personAutonymButton;

    public AutonymActivity_ViewBinding(AutonymActivity target) {
        // Binds against the window's decor view, so the activity's layout must already be set
        // before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public AutonymActivity_ViewBinding(final AutonymActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView fails with the given description when the id is absent from the layout.
        // castView then checks the view's type.
        view = Utils.findRequiredView(source, R.id.autonym_name_edt, "field 'nameEdtView' and method 'onTextChanged'");
        target.nameEdtView = Utils.castView(view, R.id.autonym_name_edt, "field 'nameEdtView'", EditText.class);
         nameEdtViewRef = view;
        // Only afterTextChanged does anything. This matches the AFTER_TEXT_CHANGED callback that
        // the activity's onTextChanged declares.
        nameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onTextChanged();
            }
        };
        ((TextView)view).addTextChangedListener(nameTextWatcher);
        view = Utils.findRequiredView(source, R.id.name_clear_iv, "field 'nameClearIv' and method 'onNameClear'");
        target.nameClearIv = Utils.castView(view, R.id.name_clear_iv, "field 'nameClearIv'", ImageView.class);
        // DebouncingOnClickListener filters out rapid repeat clicks before it forwards a click to
        // doClick.
        nameClearView = view;
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNameClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.autonym_id_card_edt, "field 'idCardEdtView' and method 'onTextChanged'");
        target.idCardEdtView = Utils.castView(view, R.id.autonym_id_card_edt, "field 'idCardEdtView'", IdentificationCardEditText.class);
        // The watcher is attached through a TextView cast below, so this view must be a TextView
        // subtype as well as an IdentificationCardEditText.
        idCardEdtViewRef = view;
        idCardTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers call the same target method, so an edit in either field refreshes
                // both icons and the confirm state.
                target.onTextChanged();
            }
        };
        ((TextView)view).addTextChangedListener(idCardTextWatcher);
        view = Utils.findRequiredView(source, R.id.id_card_clear_iv, "field 'idCardClearIv' and method 'onIdCardClear'");
        target.idCardClearIv = Utils.castView(view, R.id.id_card_clear_iv, "field 'idCardClearIv'", ImageView.class);
        idCardClearView = view;
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIdCardClear();
            }
        });
        // These views get no listeners, so no reference to them is kept here.
        target.paddingView = Utils.findRequiredView(source, R.id.padding_view, "field 'paddingView'");
        target.paddingNameView = Utils.findRequiredView(source, R.id.padding_name_view, "field 'paddingNameView'");
        target.confirmTvView = Utils.findRequiredViewAsType(source, R.id.autonym_confirm_tv, "field 'confirmTvView'", TextView.class);
        target.personAutonymLlt = Utils.findRequiredViewAsType(source, R.id.person_autonym_llt, "field 'personAutonymLlt'", LinearLayout.class);
        target.newPreferentialIv = Utils.findRequiredViewAsType(source, R.id.newPreferential_iv, "field 'newPreferentialIv'", ImageView.class);
        target.nameChangeIdHintTv = Utils.findRequiredViewAsType(source, R.id.name_change_id_hint_tv, "field 'nameChangeIdHintTv'", TextView.class);
        target.autonymIdCardTv = Utils.findRequiredViewAsType(source, R.id.autonym_id_card_tv, "field 'autonymIdCardTv'", TextView.class);
        target.autonymNoCardImageCl = Utils.findRequiredViewAsType(source, R.id.autonym_no_card_image_ll, "field 'autonymNoCardImageCl'", ConstraintLayout.class);
        target.autonymNoCardTextLl = Utils.findRequiredViewAsType(source, R.id.autonym_no_card_text_ll, "field 'autonymNoCardTextLl'", LinearLayout.class);
        target.autonymNoCardImageIv = Utils.findRequiredViewAsType(source, R.id.autonym_no_card_image_iv, "field 'autonymNoCardImageIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.person_autonym_image_tv, "field 'personAutonymImageTv' and method 'onClickPersonAutonym'");
        target.personAutonymImageTv = Utils.castView(view, R.id.person_autonym_image_tv, "field 'personAutonymImageTv'", TextView.class);
        personAutonymImageView = view;
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPersonAutonym();
            }
        });
        // person_autonym_tv is bound only for its click and fills no field.
        view = Utils.findRequiredView(source, R.id.person_autonym_tv, "method 'onPersonAutonym'");
        personAutonymButton = view;
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPersonAutonym();
            }
        });
    }

    @Override
    public void unbind() {
        AutonymActivity target = this.target;
        // A second call throws, since target is nulled below on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // The activity's view fields are released first, while the views with listeners stay
        // reachable through this binding's own fields.
        target.nameEdtView = null;
        target.nameClearIv = null;
        target.idCardEdtView = null;
        target.idCardClearIv = null;
        target.paddingView = null;
        target.paddingNameView = null;
        target.confirmTvView = null;
        target.personAutonymLlt = null;
        target.newPreferentialIv = null;
        target.nameChangeIdHintTv = null;
        target.autonymIdCardTv = null;
        target.autonymNoCardImageCl = null;
        target.autonymNoCardTextLl = null;
        target.autonymNoCardImageIv = null;
        target.personAutonymImageTv = null;
        ((TextView)nameEdtViewRef).removeTextChangedListener(nameTextWatcher);
        // A watcher can only be removed by passing the same instance that was added, which is why
        // each watcher object was stored. Click listeners are cleared by setting null.
        nameTextWatcher = null;
        nameEdtViewRef = null;
        nameClearView.setOnClickListener(null);
        nameClearView = null;
        ((TextView)idCardEdtViewRef).removeTextChangedListener(idCardTextWatcher);
        idCardTextWatcher = null;
        idCardEdtViewRef = null;
        idCardClearView.setOnClickListener(null);
        idCardClearView = null;
        personAutonymImageView.setOnClickListener(null);
        personAutonymImageView = null;
        personAutonymButton.setOnClickListener(null);
        personAutonymButton = null;
    }
}
