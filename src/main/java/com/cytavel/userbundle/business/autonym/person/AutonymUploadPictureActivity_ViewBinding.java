/*
 * Wires AutonymUploadPictureActivity's bound fields and click handlers to the views of its
 * inflated layout. The constructor finds each id under a root view, casts it to the declared type
 * and assigns it to the activity. For the five photo slots it also installs a debounced listener
 * that calls the matching handler and keeps that view for later. unbind reverses the work: it
 * clears the target once, nulls all twenty fields and detaches the five listeners through the kept
 * views. The layout must already be set, because every lookup here is required.
 */
package com.cytavel.userbundle.business.autonym.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hello.rover.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AutonymUploadPictureActivity_ViewBinding implements Unbinder {

  private AutonymUploadPictureActivity target;

  /**
   * These five fields keep the clickable views apart from the activity's fields, so unbind can
   * still detach their listeners after it has nulled the target's references.
   */
  private View frontCardNoView;

  private View handCardNoView;

  private View handCardTernaryView;

  private View fontCardTernaryView;

  private View backCardTernaryView;

  /**
   * The window's decor view is used as the search root, so the content view must already be set
   * when this runs.
   */
  public AutonymUploadPictureActivity_ViewBinding(AutonymUploadPictureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AutonymUploadPictureActivity_ViewBinding(
      final AutonymUploadPictureActivity target
      , View source) {
    this.target = target;

    // Reused for each clickable slot: find it, cast it into the field, remember it, then attach
    // the listener.
    View view;
    target.addFrontImgView = Utils.findRequiredViewAsType(source, R.id.add_front_img,
        "field 'addFrontImgView'"
        , ImageView.class);
    target.addFrontTv = Utils.findRequiredViewAsType(source, R.id.add_front_tv,
        "field 'addFrontTv'"
        , TextView.class);
    // A plain lookup followed by castView is used wherever a listener is needed, because the
    // uncast View must also be kept. The description names both the field and the method for error
    // messages.
    view = Utils.findRequiredView(source, R.id.person_front_cardno_img
        , "field 'frontImgVeiw' and method 'onFrontCarNoClick'");
    target.frontImgVeiw = Utils.castView(view, R.id.person_front_cardno_img,
        "field 'frontImgVeiw'"
        , RoundedImageView.class);
    frontCardNoView = view;
    // A tap passes ButterKnife's debouncer first and then the activity's own isFastClick check
    // before the presenter is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFrontCarNoClick();
      }
    });
    target.addHandImgView = Utils.findRequiredViewAsType(source, R.id.add_hand_img,
        "field 'addHandImgView'"
        , ImageView.class);
    target.addHandTv = Utils.findRequiredViewAsType(source, R.id.add_hand_tv,
        "field 'addHandTv'"
        , TextView.class);
    view = Utils.findRequiredView(source, R.id.person_hand_cardno_img
        , "field 'handImgView' and method 'onHandCarNoClick'");
    target.handImgView = Utils.castView(view, R.id.person_hand_cardno_img,
        "field 'handImgView'"
        , RoundedImageView.class);
    handCardNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHandCarNoClick();
      }
    });
    target.confirmTvView = Utils.findRequiredViewAsType(source, R.id.autonym_confirm_tv,
        "field 'confirmTvView'"
        , TextView.class);
    target.passportIv = Utils.findRequiredViewAsType(source, R.id.passport_iv,
        "field 'passportIv'"
        , RoundedImageView.class);
    target.frontpageIv = Utils.findRequiredViewAsType(source, R.id.frontpage_iv,
        "field 'frontpageIv'"
        , RoundedImageView.class);
    target.addBackImgTernaryView = Utils.findRequiredViewAsType(source,
        R.id.person_back_add_front_img_ternary_iv
        , "field 'addBackImgTernaryView'", ImageView.class);
    target.addBackTernaryTv = Utils.findRequiredViewAsType(source,
        R.id.person_back_add_front_ternary_tv
        , "field 'addBackTernaryTv'", TextView.class);
    target.addHandImgTernaryView = Utils.findRequiredViewAsType(source,
        R.id.add_hand_img_ternary_iv
        , "field 'addHandImgTernaryView'", ImageView.class);
    target.addHandTernaryTv = Utils.findRequiredViewAsType(source, R.id.add_hand_ternary_tv
        , "field 'addHandTernaryTv'", TextView.class);
    target.addFontImgTernaryView = Utils.findRequiredViewAsType(source,
        R.id.person_font_add_hand_ternary_iv
        , "field 'addFontImgTernaryView'", ImageView.class);
    target.addFontTernaryTv = Utils.findRequiredViewAsType(source,
        R.id.person_font_add_hand_ternary_tv
        , "field 'addFontTernaryTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_hand_card_img_ternary_iv
        , "field 'personHandCardImgTernaryView' and method 'onHandCarNoTernaryClick'");
    target.personHandCardImgTernaryView = Utils.castView(view,
        R.id.person_hand_card_img_ternary_iv
        , "field 'personHandCardImgTernaryView'", RoundedImageView.class);
    handCardTernaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHandCarNoTernaryClick();
      }
    });
    // The front slot of the three-photo layout dispatches to onHandCarTernaryClick, which opens
    // the photo-source dialog.
    view = Utils.findRequiredView(source, R.id.person_font_card_img_ternary_iv
        , "field 'personFontCardImgTernaryView' and method 'onHandCarTernaryClick'");
    target.personFontCardImgTernaryView = Utils.castView(view,
        R.id.person_font_card_img_ternary_iv
        , "field 'personFontCardImgTernaryView'", RoundedImageView.class);
    fontCardTernaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHandCarTernaryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.person_back_card_img_ternary_iv
        , "field 'personBackCardImgTernaryIv' and method 'onBackImgTernaryClick'");
    target.personBackCardImgTernaryIv = Utils.castView(view,
        R.id.person_back_card_img_ternary_iv
        , "field 'personBackCardImgTernaryIv'", RoundedImageView.class);
    backCardTernaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackImgTernaryClick();
      }
    });
    // The two layout containers get no listeners; the activity only switches their visibility.
    target.userAutonymUploadPictureTernaryLl = Utils.findRequiredViewAsType(source
        , R.id.user_autonym_upload_picture_ternary_ll
        , "field 'userAutonymUploadPictureTernaryLl'", LinearLayout.class);
    target.userAutonymUploadPictureTwainLl = Utils.findRequiredViewAsType(source
        , R.id.user_autonym_upload_picture_twain_ll
        , "field 'userAutonymUploadPictureTwainLl'", LinearLayout.class);
  }

  /**
   * Unbinding works once. target is cleared before anything else, so a second call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    AutonymUploadPictureActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this the activity's view callbacks, such as showFrontImage, would dereference null if
    // the presenter still called them.
    target.addFrontImgView = null;
    target.addFrontTv = null;
    target.frontImgVeiw = null;
    target.addHandImgView = null;
    target.addHandTv = null;
    target.handImgView = null;
    target.confirmTvView = null;
    target.passportIv = null;
    target.frontpageIv = null;
    target.addBackImgTernaryView = null;
    target.addBackTernaryTv = null;
    target.addHandImgTernaryView = null;
    target.addHandTernaryTv = null;
    target.addFontImgTernaryView = null;
    target.addFontTernaryTv = null;
    target.personHandCardImgTernaryView = null;
    target.personFontCardImgTernaryView = null;
    target.personBackCardImgTernaryIv = null;
    target.userAutonymUploadPictureTernaryLl = null;
    target.userAutonymUploadPictureTwainLl = null;

    // Listeners are removed through the kept views, because the matching target fields were
    // already nulled above.
    frontCardNoView.setOnClickListener(null);
    frontCardNoView = null;
    handCardNoView.setOnClickListener(null);
    handCardNoView = null;
    handCardTernaryView.setOnClickListener(null);
    handCardTernaryView = null;
    fontCardTernaryView.setOnClickListener(null);
    fontCardTernaryView = null;
    backCardTernaryView.setOnClickListener(null);
    backCardTernaryView = null;
  }
}
