/*
 * Collects identity-document photos for real-name verification, shows them to the user and passes
 * them to a presenter. One of four static starters packs the launch extras, and initViews reads
 * them back. initViews then chooses three-photo mode when face authentication is enabled and the
 * certificate type is 8, 11, 17 or 18, builds an AutonymPhotoPresenter with that choice and shows
 * the matching layout. Taps on photo slots go to the presenter, throttled by isFastClick. The
 * presenter calls back into the show/set methods, which pick views by the mode and store image
 * paths that the confirm button submits. Back navigation is handed to the presenter, and page-view
 * events are paired in onStart and onStop.
 */
package com.cytavel.userbundle.business.autonym.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hello.rover.R;
import com.hello.rover.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.ui.app.dialog.CustomAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.autonym.ActivityStack;
import com.cytavel.userbundle.business.autonym.person.certification.AutonymPhotoPresenter;
import com.cytavel.userbundle.business.autonym.person.certification.PictureUploadContract;
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Acts as the view side of PictureUploadContract, so every image, hint and button change is driven
 * by presenter callbacks rather than by this class on its own.
 */
public class AutonymUploadPictureActivity extends BaseBackActivity implements
    PictureUploadContract.PictureUploadView {

  @BindView(R2.id.add_front_img)
  ImageView addFrontImgView;
  @BindView(R2.id.add_front_tv)
  TextView addFrontTv;
  @BindView(R2.id.person_front_cardno_img)
  RoundedImageView frontImgVeiw;
  @BindView(R2.id.add_hand_img)
  ImageView addHandImgView;
  @BindView(R2.id.add_hand_tv)
  TextView addHandTv;
  @BindView(R2.id.person_hand_cardno_img)
  RoundedImageView handImgView;
  @BindView(R2.id.autonym_confirm_tv)
  TextView confirmTvView;
  @BindView(R2.id.passport_iv)
  RoundedImageView passportIv;
  @BindView(R2.id.frontpage_iv)
  RoundedImageView frontpageIv;

  //*****************三图适配新增logic********start********************//
  @BindView(R2.id.person_back_add_front_img_ternary_iv)
  ImageView addBackImgTernaryView;
  @BindView(R2.id.person_back_add_front_ternary_tv)
  TextView addBackTernaryTv;
  @BindView(R2.id.add_hand_img_ternary_iv)
  ImageView addHandImgTernaryView;
  @BindView(R2.id.add_hand_ternary_tv)
  TextView addHandTernaryTv;
  @BindView(R2.id.person_font_add_hand_ternary_iv)
  ImageView addFontImgTernaryView;
  @BindView(R2.id.person_font_add_hand_ternary_tv)
  TextView addFontTernaryTv;
  @BindView(R2.id.person_hand_card_img_ternary_iv)
  RoundedImageView personHandCardImgTernaryView;
  @BindView(R2.id.person_font_card_img_ternary_iv)
  RoundedImageView personFontCardImgTernaryView;
  @BindView(R2.id.person_back_card_img_ternary_iv)
  RoundedImageView personBackCardImgTernaryIv;
  //*****************end************************************//
  @BindView(R2.id.user_autonym_upload_picture_ternary_ll)
  LinearLayout userAutonymUploadPictureTernaryLl;
  @BindView(R2.id.user_autonym_upload_picture_twain_ll)
  LinearLayout userAutonymUploadPictureTwainLl;
  /**
   * Assigned only in initViews, and every click and back handler dereferences it, so none of them
   * may run before initViews has finished.
   */
  private PictureUploadContract presenter;
  private String userName;
  private String cardId;
  private String country;
  /**
   * The three paths stay null until the presenter calls the matching show method, and submitInfo
   * passes them unchanged, so a photo not yet taken reaches the presenter as null.
   */
  private String fontImagePath;
  private String handImagePath;
  private String backImagePath;
  private String callbackKey;
  private int openType;
  private String desUrl;
  private String source;

  /**
   * Starting at 0 means the first tap always passes isFastClick, because the current epoch time in
   * milliseconds is far above 500.
   */
  private long lastClickTime = 0;
  public static final int CLICK_INTERVAL = 500;
  /**
   * The true default never matters, because initViews overwrites it before any view is touched.
   */
  private boolean isTernaryMode = true; // 默认true
  /**
   * -1 is also the fallback when the intent has no certificateType extra, and it is not in
   * certificateTypes, so such launches always get two-photo mode.
   */
  private int certificateType = -1;
  // 支持三图上传的证件类型
  private ArrayList<Integer> certificateTypes = new ArrayList<>(
      Arrays.asList(8, 11, 17, 18));

  /**
   * The starters differ only in extras. This one and startByCallbackKey pass no certificateType,
   * so their screens always open in two-photo mode, and startByCallbackKey also leaves openType to
   * default to 0.
   */
  public static void startByOpenType(Context context, String userName, String userCardId,
      String userCountry, int openType) {
    Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
    intent.putExtra("name", userName);
    intent.putExtra("cardId", userCardId);
    intent.putExtra("country", userCountry);
    intent.putExtra("openType", openType);
    context.startActivity(intent);
  }

  public static void startByCallbackKey(Context context, String userName, String userCardId,
      String userCountry, String callbackKey) {
    Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
    intent.putExtra("name", userName);
    intent.putExtra("cardId", userCardId);
    intent.putExtra("country", userCountry);
    intent.putExtra("callbackKey", callbackKey);
    context.startActivity(intent);
  }

  /**
   * startWithDetail and startWithCallbackDetail are the only starters that pass certificateType,
   * so they are the only launches that can turn on three-photo mode.
   */
  public static void startWithDetail(Context context, String userName, String userCardId,
      String userCountry, int openType, String desUrl, String source,
      int documentType) {
    Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
    intent.putExtra("name", userName);
    intent.putExtra("cardId", userCardId);
    intent.putExtra("country", userCountry);
    intent.putExtra("openType", openType);
    intent.putExtra("desUrl", desUrl);
    intent.putExtra("source", source);
    intent.putExtra("certificateType", documentType);
    context.startActivity(intent);
  }

  public static void startWithCallbackDetail(Context context, String userName, String userCardId,
      String userCountry, String callbackKey, String desUrl, String source,
      int documentType) {
    Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
    intent.putExtra("name", userName);
    intent.putExtra("cardId", userCardId);
    intent.putExtra("country", userCountry);
    intent.putExtra("callbackKey", callbackKey);
    intent.putExtra("desUrl", desUrl);
    intent.putExtra("source", source);
    intent.putExtra("certificateType", documentType);
    context.startActivity(intent);
  }


  @Override
  protected void initViews() {
    super.initViews();
    // Binding must come first, because loadSampleImages, the confirm listener and the layout
    // toggles below all touch bound fields.
    setUnbinder(ButterKnife.bind(this));
    // Paired with the removal in finish, which removes this screen by its simple class name.
    ActivityStack.getInstance().addActivity(this);
    Intent intent = getIntent();
    userName = intent.getStringExtra("name");
    cardId = intent.getStringExtra("cardId");
    country = intent.getStringExtra("country");
    callbackKey = intent.getStringExtra("callbackKey");
    openType = intent.getIntExtra("openType", 0);
    desUrl = intent.getStringExtra("desUrl");
    source = intent.getStringExtra("source");
    certificateType = intent.getIntExtra("certificateType", -1);
    // Example: certificateType 11 with face authentication enabled gives true, 11 with it disabled
    // gives false, and -1 gives false either way.
    isTernaryMode = AutonymHelper.isFaceAuthEnabled(this) && certificateTypes
        .contains(certificateType);
    // The presenter receives the same isTernaryMode flag, so it and this activity agree on whether
    // a back slot exists.
    presenter = new AutonymPhotoPresenter(this, this, callbackKey, openType, desUrl, source,
        isTernaryMode, certificateType);
    onBusinessFragmentReady(presenter);
    loadSampleImages();
    // The confirm button relies on NoDoubleClickListener rather than isFastClick, so it does not
    // share the photo slots' 500 ms window. The tracking event is sent after submitInfo returns.
    confirmTvView.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        submitInfo();
        ClickButtonEvent event = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo",
            "usr_click_nonIdCard_certification");
        UbtTracker.getInstance().track(event);
      }
    });
    // Both layouts are bound in either mode, so only visibility separates them, and the callbacks
    // below must choose views by isTernaryMode.
    if (isTernaryMode) {
      userAutonymUploadPictureTernaryLl.setVisibility(View.VISIBLE);
      userAutonymUploadPictureTwainLl.setVisibility(View.GONE);
      confirmTvView.setText("下一步");
    } else {
      userAutonymUploadPictureTernaryLl.setVisibility(View.GONE);
      userAutonymUploadPictureTwainLl.setVisibility(View.VISIBLE);
      confirmTvView.setText("认证");
    }
    // Camera icons go into the three hint views and sample backgrounds into the three three-photo
    // slots. The backgrounds stay until the presenter replaces them through the show methods.
    loadPlaceholderImages();
  }

  private void loadPlaceholderImages() {
    // 加载直拍图标
    if (addHandImgTernaryView != null) {
      Glide.with(this).load("https://resource.static-host.example/autonym_upload_camera_icon.png")
          .into(addHandImgTernaryView);
    }
    if (addFontImgTernaryView != null) {
      Glide.with(this).load("https://resource.static-host.example/autonym_upload_camera_icon.png")
          .into(addFontImgTernaryView);
    }
    if (addBackImgTernaryView != null) {
      Glide.with(this).load("https://resource.static-host.example/autonym_upload_camera_icon.png")
          .into(addBackImgTernaryView);
    }

    // 加载背景图片
    if (personHandCardImgTernaryView != null) {
      Glide.with(this)
          .load("https://resource.static-host.example/person_hand_card_img_ternary_iv.png")
          .into(personHandCardImgTernaryView);
    }

    if (personFontCardImgTernaryView != null) {
      Glide.with(this)
          .load("https://resource.static-host.example/person_font_card_img_ternary_iv.png")
          .into(personFontCardImgTernaryView);
    }

    if (personBackCardImgTernaryIv != null) {
      Glide.with(this)
          .load("https://resource.static-host.example/person_back_card_img_ternary_iv.png")
          .into(personBackCardImgTernaryIv);
    }
  }

  /**
   * Reference sample pictures for the two-photo layout.
   */
  private void loadSampleImages() {
    ImageLoader.Companion.loadUrlInto(
        "https://resource.static-host.example/pic_indentify_passport.webp", passportIv);
    ImageLoader.Companion
        .loadUrlInto(
            "https://resource.static-host.example/pic_identify_frontpage.webp", frontpageIv);
  }

  /**
   * In both layouts the front slot opens the presenter's photo-source dialog, while the hand slots
   * go straight to camera capture.
   */
  @OnClick(R2.id.person_front_cardno_img)
  public void onFrontCarNoClick() {
    if (!isFastClick()) {
      presenter.showPhotoSourceDialog();
    }

  }

  @OnClick(R2.id.person_hand_cardno_img)
  public void onHandCarNoClick() {
    if (!isFastClick()) {
      presenter.startCameraCapture();
    }
  }

  @OnClick(R2.id.person_hand_card_img_ternary_iv)
  public void onHandCarNoTernaryClick() {
    if (!isFastClick()) {
      presenter.startCameraCapture();
    }
  }

  @OnClick(R2.id.person_font_card_img_ternary_iv)
  public void onHandCarTernaryClick() {
    if (!isFastClick()) {
      presenter.showPhotoSourceDialog();
    }
  }

  /**
   * Unlike the other slots, this one hands off to submitAutonym instead of a capture or picker
   * call.
   */
  @OnClick(R2.id.person_back_card_img_ternary_iv)
  public void onBackImgTernaryClick() {
    if (!isFastClick()) {
      presenter.submitAutonym();
    }
  }

  public void submitInfo() {
    // None of the four starters puts isCertStatus, so it is false unless a caller builds its own
    // intent with that extra.
    boolean isCertStatus = getIntent().getBooleanExtra("isCertStatus", false);
    presenter
        .submitWithImages(userName, cardId, country, fontImagePath, handImagePath
            , backImagePath, isCertStatus);
  }


  /**
   * The top-bar back and the system back both skip super, so the screen does not close here.
   * Whether it closes depends on checkImagesReady.
   */
  @Override
  protected void onBackClicked() {
    presenter.checkImagesReady();
  }

  @Override
  public void onBackPressed() {
    presenter.checkImagesReady();
  }

  /**
   * The bitmap goes to the slot of the current layout. The path is stored either way, and a repeat
   * call replaces the earlier path.
   */
  @Override
  public void showFrontImage(String path, Bitmap bitmap) {
    if (isTernaryMode) {
      personFontCardImgTernaryView.setImageBitmap(bitmap);
    } else {
      frontImgVeiw.setImageBitmap(bitmap);
    }
    fontImagePath = path;
  }

  @Override
  public void showHandImage(String path, Bitmap bitmap) {
    if (isTernaryMode) {
      personHandCardImgTernaryView.setImageBitmap(bitmap);
    } else {
      handImgView.setImageBitmap(bitmap);
    }
    handImagePath = path;

  }

  /**
   * No mode check here, because the back slot and its hint exist only in the three-photo layout.
   */
  @Override
  public void showBackImage(String path, Bitmap bitmap) {
    personBackCardImgTernaryIv.setImageBitmap(bitmap);
    backImagePath = path;
  }

  @Override
  public void setSubmitEnabled(boolean enabled) {
    confirmTvView.setEnabled(enabled);
  }


  /**
   * GONE rather than INVISIBLE, so hidden hints take no space in the slot.
   */
  @Override
  public void setHandHintVisible(boolean visible) {
    if (isTernaryMode) {
      if (visible) {
        addHandImgTernaryView.setVisibility(View.VISIBLE);
        addHandTernaryTv.setVisibility(View.VISIBLE);
      } else {
        addHandImgTernaryView.setVisibility(View.GONE);
        addHandTernaryTv.setVisibility(View.GONE);
      }
    } else {
      if (visible) {
        addHandImgView.setVisibility(View.VISIBLE);
        addHandTv.setVisibility(View.VISIBLE);
      } else {
        addHandImgView.setVisibility(View.GONE);
        addHandTv.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void setFrontHintVisible(boolean visible) {
    if (isTernaryMode) {
      if (visible) {
        addFontImgTernaryView.setVisibility(View.VISIBLE);
        addFontTernaryTv.setVisibility(View.VISIBLE);
      } else {
        addFontImgTernaryView.setVisibility(View.GONE);
        addFontTernaryTv.setVisibility(View.GONE);
      }
    } else {
      if (visible) {
        addFrontImgView.setVisibility(View.VISIBLE);
        addFrontTv.setVisibility(View.VISIBLE);
      } else {
        addFrontImgView.setVisibility(View.GONE);
        addFrontTv.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void setBackHintVisible(boolean visible) {
    if (visible) {
      addBackImgTernaryView.setVisibility(View.VISIBLE);
      addBackTernaryTv.setVisibility(View.VISIBLE);
    } else {
      addBackImgTernaryView.setVisibility(View.GONE);
      addBackTernaryTv.setVisibility(View.GONE);
    }
  }

  /**
   * A null or empty message is dropped without showing anything. Otherwise a one-button dialog
   * opens, labelled from str_know, which dismisses on click and can also be cancelled by touching
   * outside it or by pressing back.
   */
  @Override
  public void showImageError(String msg) {
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    HMUIDialogHelper.Builder04 builder = new HMUIDialogHelper.Builder04(this).setMessage(msg);
    IDialogContentProvider.ContentOptions options = new IDialogContentProvider.ContentOptions();
    options.setMessage(getString(R.string.str_know));
    options.setTitleResId(0);
    options.setClickListener(HMUIDialogHelper::dismiss);
    builder.addButton(options);
    CustomAlertDialog dialog = builder.build();
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    dialog.show();
  }

  /**
   * Camera and gallery results reach the presenter only through this forward, and that is how the
   * show methods end up being called.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    presenter.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Paired with onStop, so leaving for the camera or gallery and coming back logs a new page-view
   * pair.
   */
  @Override
  protected void onStart() {
    super.onStart();
    PageViewEvent event = new PageViewEvent("usr", "usr_upload_nonIdCard_photo");
    UbtTracker.getInstance().track(event);
  }

  @Override
  protected void onStop() {
    super.onStop();
    PageViewOutEvent event = new PageViewOutEvent("usr", "usr_upload_nonIdCard_photo");
    UbtTracker.getInstance().track(event);
  }

  @Override
  protected int submitFeedBack() {
    return R.layout.user_activity_autonym_upload_picture;
  }

  @Override
  public int onAdvertFinished() {
    return R.id.top_bar;
  }

  /**
   * Removal comes after super.finish, which keeps ActivityStack in step with the addActivity call
   * in initViews.
   */
  @Override
  public void finish() {
    super.finish();
    ActivityStack.getInstance()
        .removeActivity(AutonymUploadPictureActivity.class.getSimpleName());
  }

  @Override
  protected boolean shouldSetupStatusBar() {
    return true;
  }

  /**
   * One window is shared by all five photo slots, and lastClickTime moves only on accepted taps.
   * Example: with the last accepted tap at 1000, a tap at 1400 gives 400, which is not over 500,
   * so it is ignored. A tap at 1600 gives 600, so it is accepted and lastClickTime becomes 1600. A
   * gap of exactly 500 is still treated as fast.
   */
  private boolean isFastClick() {
    boolean flag = false;
    long curClickTime = Calendar.getInstance().getTimeInMillis();
    if ((curClickTime - lastClickTime) > CLICK_INTERVAL) {
      flag = false;
      lastClickTime = curClickTime;
    } else {
      flag = true;
    }
    return flag;
  }


}
