/*
 * Runs the photo step of identity certification: for each of the front, hand-held and, when
 * required, back card images it asks for camera and storage permission, offers a gallery-or-camera
 * chooser, crops the picked image into a fixed PNG in the app directory and shows it in the view.
 * Request codes carry each image from the pick step to the crop step and then to display, and
 * every activity result refreshes whether submit is enabled. On submit the images are uploaded,
 * each upload callback stores its URL in shared fields, and the certification request is posted
 * once the needed URLs are all present. The outcome is broadcast locally and written to
 * CertStatusHolder; on success the result screen opens and the activity stack is closed.
 */
package com.cytavel.userbundle.business.autonym.person.certification;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.cropimage.Crop;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService;
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper;
import com.cytavel.bundlelibrary.permission.PermissionSettingsDialogs;
import com.yanzhenjie.permission.Setting;
import com.cytavel.bundlelibrary.util.UriPathUtils;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.RequestCallback;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.BitmapUtils;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.router.Router;
import com.cytavel.userbundle.business.autonym.ActivityStack;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.person.model.api.AutonymPersonAction;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.hybrid.CertStatusHolder;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

public class AutonymPhotoPresenter extends TokenInvalidPresenter implements PictureUploadContract {

    /**
     * Both are set to null in onDestroy, and the certification callbacks check view for null
     * before they act.
     */
    private Activity activity;
    private PictureUploadContract.PictureUploadView view;

    /**
     * These are fixed by the constructor; flowId is the key for the completion broadcast and for
     * the AutonymHelper calls.
     */
    private String flowId;
    private int entrance;
    private String redirectUrl;
    private String extraInfo;
    private boolean needBackCard;
    private int certificateType;

    /**
     * The URLs are filled in by onUploadResult as uploads finish; the name, id number, source id
     * and status flag are copied in submitWithImages so the certification request built later can
     * use them.
     */
    private String frontCardUrl;
    private String handCardUrl;
    private String backCardUrl;
    private String realName;
    private String idNumber;
    private String sourceId;
    private boolean isCertStatus;

    /**
     * Only the on*Cropped methods set these, always to true, and nothing here resets them;
     * updateSubmitState reads them.
     */
    private boolean handCaptured = false, frontCaptured = false, backCaptured = false;

    /**
     * cropUri first holds the camera output URI made in startPickImage and is replaced by the
     * gallery URI when a picked image comes back; imagePath is the temp file's absolute path, used
     * when cropUri cannot be resolved to a file path.
     */
    private Uri cropUri;
    private String imagePath;
    /**
     * The same array is checked in onPermissionsDenied and pickIfGranted, so adding a permission
     * here changes all three checks.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Pick and crop request codes must all differ, because onActivityResult tells the steps apart
     * by these values alone.
     */
    private static final int REQUEST_FRONT_CARD = 101;
    private static final int REQUEST_HAND_CARD = 102;
    private static final int REQUEST_BACK_CARD = 105;

    private static final int CROP_FRONT_CARD = 103;
    private static final int CROP_HAND_CARD = 104;
    private static final int CROP_BACK_CARD = 106;

    /**
     * Tags the back image upload so onUploadResult stores it in backCardUrl rather than in the
     * front or hand field, which use 3 and 4.
     */
    public static final int BACK_CARD_TYPE = 8;//后面

    /**
     * needBackCard decides whether the back image is required both for enabling submit and for the
     * upload set.
     */
    public AutonymPhotoPresenter(Activity activity, PictureUploadContract.PictureUploadView view, String flowId, int entrance,
                                 String redirectUrl, String extraInfo, boolean needBackCard, int certificateType) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        this.flowId = flowId;
        this.entrance = entrance;
        this.redirectUrl = redirectUrl;
        this.extraInfo = extraInfo;
        this.needBackCard = needBackCard;
        this.certificateType = certificateType;
    }

    /**
     * Starts the front card pick with REQUEST_FRONT_CARD, going through the permission check
     * first.
     */
    @Override
    public void showPhotoSourceDialog() {
        requestPermissionAndPick(REQUEST_FRONT_CARD);
    }

    /**
     * Starts the hand-held card pick with REQUEST_HAND_CARD, going through the permission check
     * first.
     */
    @Override
    public void startCameraCapture() {
        requestPermissionAndPick(REQUEST_HAND_CARD);
    }

    /**
     * Starts the back card pick with REQUEST_BACK_CARD, going through the permission check first.
     */
    @Override
    public void submitAutonym() {
        requestPermissionAndPick(REQUEST_BACK_CARD);
    }

    /**
     * The result returns to onActivityResult under the given request code, which selects which
     * crop method runs next.
     */
    private void startPickImage(int requestCode) {
        Intent pictureIntent = new Intent(Intent.ACTION_PICK);
        pictureIntent.setType("image/*");

        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // If the temp file or its URI cannot be made, the error is only logged; the capture intent
        // then goes out without EXTRA_OUTPUT, and cropUri and imagePath keep whatever values they
        // held before.
        try {
            File imageFile = File.createTempFile(
                    "IMG_" + System.currentTimeMillis(), /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

            // Stored so the crop step can fall back to the camera's output file when the capture
            // result carries no data URI.
            cropUri = toImageUri(context, imageFile);
            imagePath = imageFile.getAbsolutePath();
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        } catch (Exception e) {
            Logger2.error("create image file error!", e);
        }

        Intent chooserIntent = Intent.createChooser(pictureIntent, getString(R.string.title_select_image));
        // The camera intent is added as an extra initial choice, so the chooser lists it beside
        // the gallery apps.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        view.startActivityForResult(chooserIntent, requestCode);
    }

    @Override
    public void submitWithImages(String realName, String idNumber, String sourceId, String frontCardPath, String handCardPath, String backCardPath, boolean isCertStatus) {
        // The checks run front, hand, then back; the first missing path shows its error and
        // returns before the loading indicator or any upload starts.
        if (TextUtils.isEmpty(frontCardPath)) {
            view.showError(getString(R.string.autonym_frontcardpic_empty));
            return;
        }
        if (TextUtils.isEmpty(handCardPath)) {
            view.showError(getString(R.string.autonym_handcardpic_empty));
            return;
        }
        if (needBackCard && TextUtils.isEmpty(backCardPath)) {
            view.showError(getString(R.string.autonym_backcardpic_empty));
            return;
        }
        view.showLoading(getString(R.string.autogym_going));

        this.realName = realName;
        this.idNumber = idNumber;
        this.sourceId = sourceId;
        // The URLs are reset before the uploads start so the readiness check in onUploadResult
        // cannot pass on values from an earlier submit.
        frontCardUrl = null;
        handCardUrl = null;
        backCardUrl = null;
        this.isCertStatus = isCertStatus;

        //正面
        FileUploadRequest fileUploadRequestFront = new FileUploadRequest(frontCardPath, 3);
        // The front image uploads with type 3, and its success is reported to onUploadResult under
        // code 3.
        ServiceFactory2.INSTANCE.create(FileUploadService.class).uploadFile(fileUploadRequestFront)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestCallback<FileUploadResult>(this){
                    @Override
                    public void onApiSuccess(FileUploadResult data) {
                        onUploadResult(data, 3);
                    }
                });

        //手持
        FileUploadRequest fileUploadRequestHand = new FileUploadRequest(handCardPath, 4);
        // The hand-held image uploads with type 4 and is reported under code 4; this subscription
        // is also bound through autoDispose() from the base presenter.
        ServiceFactory2.INSTANCE.create(FileUploadService.class).uploadFile(fileUploadRequestHand)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new RequestCallback<FileUploadResult>(this){
                    @Override
                    public void onApiSuccess(FileUploadResult data) {
                        onUploadResult(data, 4);
                    }
                });

        //背面
        if (needBackCard && !TextUtils.isEmpty(backCardPath)) {
            // The back image uploads with request type 3, the same as the front, but its result is
            // passed on as BACK_CARD_TYPE so it fills backCardUrl.
            FileUploadRequest fileUploadRequestBack = new FileUploadRequest(backCardPath, 3);
            ServiceFactory2.INSTANCE.create(FileUploadService.class).uploadFile(fileUploadRequestBack)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestCallback<FileUploadResult>(this){
                        @Override
                        public void onApiSuccess(FileUploadResult data) {
                            onUploadResult(data, BACK_CARD_TYPE);
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not OK skips the switch, yet the submit state is still refreshed. A
        // full front pass goes REQUEST_FRONT_CARD to cropFrontCard, which starts the crop with
        // CROP_FRONT_CARD, and that result reaches onFrontCropped, which sets frontCaptured.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case REQUEST_FRONT_CARD:
                    cropFrontCard(requestCode, resultCode, data);
                    break;
                case CROP_FRONT_CARD:
                    onFrontCropped(requestCode, resultCode, data);
                    break;
                case REQUEST_HAND_CARD:
                    cropHandCard(requestCode, resultCode, data);
                    break;
                case CROP_HAND_CARD:
                    onHandCropped(requestCode, resultCode, data);
                    break;
                case REQUEST_BACK_CARD:
                    cropBackCard(requestCode, resultCode, data);
                    break;
                case CROP_BACK_CARD:
                    onBackCropped(requestCode, resultCode, data);
                    break;
            }
        }
        updateSubmitState();
    }

    /**
     * With needBackCard false, front and hand images are enough; with it true, all three flags
     * must be set.
     */
    private void updateSubmitState() {
        if (needBackCard) {
            view.setSubmitEnabled(frontCaptured && handCaptured && backCaptured);
        } else {
            view.setSubmitEnabled(frontCaptured && handCaptured);
        }
    }

    /**
     * Decodes the crop output into a bitmap for display and hands the view the fixed frontImg.png
     * path that cropFrontCard wrote to; after that the front hint is hidden.
     */
    private void onFrontCropped(int requestCode, int resultCode, Intent data) {
        final Uri resultUri = Crop.getOutput(data);
        final Bitmap croppedBitmap = BitmapUtils.decodeUri(activity, resultUri);
        String frontImagePath = com.cytavel.publicbundle.util.FileUtils.getDirectory(context) + "frontImg.png";
        view.showFrontImage(frontImagePath, croppedBitmap);
        frontCaptured = true;
        view.setFrontHintVisible(false);
    }

    /**
     * A gallery pick returns its URI in the data and replaces cropUri. A camera capture made with
     * EXTRA_OUTPUT usually returns no data, so cropUri stays the temp-file URI from
     * startPickImage.
     */
    private void cropFrontCard(int requestCode, int resultCode, Intent result) {
        if (result != null && result.getData() != null) {
            //1.选择图片后返回的图片uri
            cropUri = result.getData();
        }
        try {
            String filePath = UriPathUtils.getPath(context, cropUri);
            String destImageUriString;
            // When the URI cannot be turned into a file path, the temp capture path is used
            // instead.
            if(TextUtils.isEmpty(filePath)){
                destImageUriString = imagePath;
            }else{
                destImageUriString = filePath;
            }
            // The crop always writes to the same frontImg.png, so a second front pick overwrites
            // the first.
            Crop.getInstance().with(Uri.fromFile(new File(destImageUriString)))
                    .output(Uri.fromFile(new File(com.cytavel.publicbundle.util.FileUtils.getDirectory(context) + "frontImg.png")))
                    .setCropType(false)
                    .start(activity, CROP_FRONT_CARD);
        } catch (Exception e) {
            Logger2.error("get image error!", e);
        }
    }

    /**
     * Same steps as cropFrontCard, but it crops into handImg.png and returns under CROP_HAND_CARD.
     */
    private void cropHandCard(int requestCode, int resultCode, Intent result) {
        if (result != null && result.getData() != null) {
            cropUri = result.getData();
        }
        try {
            String filePath = UriPathUtils.getPath(context, cropUri);
            String destImageUriString;
            if(TextUtils.isEmpty(filePath)){
                destImageUriString = imagePath;
            }else{
                destImageUriString = filePath;
            }
            Crop.getInstance().with(Uri.fromFile(new File(destImageUriString)))
                    .output(Uri.fromFile(new File(com.cytavel.publicbundle.util.FileUtils.getDirectory(context) + "handImg.png")))
                    .setCropType(false)
                    .start(activity, CROP_HAND_CARD);
        } catch (Exception e) {
            Logger2.error("get image error!", e);
        }
    }

    /**
     * Decodes handImg.png output for the view, marks the hand image captured and hides its hint.
     */
    private void onHandCropped(int requestCode, int resultCode, Intent data) {
        final Uri resultUri = Crop.getOutput(data);
        final Bitmap croppedBitmap = BitmapUtils.decodeUri(activity, resultUri);
        String handImagePath = com.cytavel.publicbundle.util.FileUtils.getDirectory(context) + "handImg.png";
        view.showHandImage(handImagePath, croppedBitmap);
        handCaptured = true;
        view.setHandHintVisible(false);
    }

    /**
     * Same steps as cropFrontCard, but it crops into backImg.png and returns under CROP_BACK_CARD.
     */
    private void cropBackCard(int requestCode, int resultCode, Intent result) {
        if (result != null && result.getData() != null) {
            cropUri = result.getData();
        }
        try {
            String filePath = UriPathUtils.getPath(context, cropUri);
            String destImageUriString;
            if(TextUtils.isEmpty(filePath)){
                destImageUriString = imagePath;
            }else{
                destImageUriString = filePath;
            }
            Crop.getInstance().with(Uri.fromFile(new File(destImageUriString)))
                    .output(Uri.fromFile(new File(com.cytavel.publicbundle.util.FileUtils.getDirectory(context) + "backImg.png")))
                    .setCropType(false)
                    .start(activity, CROP_BACK_CARD);
        } catch (Exception e) {
            Logger2.error("get image error!", e);
        }
    }

    /**
     * Decodes backImg.png output for the view, marks the back image captured and hides its hint.
     */
    private void onBackCropped(int requestCode, int resultCode, Intent data) {
        final Uri resultUri = Crop.getOutput(data);
        final Bitmap croppedBitmap = BitmapUtils.decodeUri(activity, resultUri);
        String backImagePath = com.cytavel.publicbundle.util.FileUtils.getDirectory(context) + "backImg.png";
        view.showBackImage(backImagePath, croppedBitmap);
        backCaptured = true;
        view.setBackHintVisible(false);
    }

    /**
     * Sets RESULT_CANCELED and finishes the view; the captured images are not inspected.
     */
    @Override
    public void checkImagesReady() {
        view.setResult(Activity.RESULT_CANCELED);
        view.finish();
    }

    /**
     * Broadcasts result 1, opens the result screen with accountStatus 2, and notifies
     * AutonymHelper. When isCertStatus is true it also broadcasts the new real name. It then sets
     * RESULT_OK, routes to redirectUrl with certStatus 1 if present, and records status 1.
     * finishAll runs last, after the result screen has been started.
     */
    public void onCertSuccess() {
        view.hideLoading();
        sendCompletedBroadcast(context, flowId, 1);
        //跳结果页面
        Intent intent = new Intent(context, AutonymResultActivity.class);
        intent.putExtra("accountStatus", 2);
        intent.putExtra("isCertStatus", isCertStatus);
        context.startActivity(intent);
        AutonymHelper.notifyResult(flowId, 0, 2);
        if(isCertStatus){
            Intent statusIntent = new Intent("com.cytavel.autonym.change");
            statusIntent.putExtra("realName", realName);
            LocalBroadcastManager.getInstance(context).sendBroadcast(statusIntent);
        }
        view.setResult(Activity.RESULT_OK);
        if (CollectionUtils2.isNotEmpty(redirectUrl)) {
            Router.createUrlRequest(context, redirectUrl).putExtra("certStatus", 1).start();
        }
        CertStatusHolder.getInstance().setCertStatus(1);
        CertStatusHolder.getInstance().invoke();
        //finish掉所有动作
        ActivityStack.getInstance().finishAll();
    }

    /**
     * The broadcast is sent only while the context is a live activity; the cast assumes context is
     * an Activity. Status 2 is recorded in every case.
     */
    public void onCertFailed() {
        if (context != null && !((Activity)context).isFinishing()) {
            sendCompletedBroadcast(context, flowId, 2);
        }
        CertStatusHolder.getInstance().setCertStatus(2);
        CertStatusHolder.getInstance().invoke();
    }

    /**
     * flowId is used as the extra's key, not its value: for flowId "abc" and resultCode 1 the
     * intent carries the extra "abc" = 1.
     */
    public void sendCompletedBroadcast(Context context, String flowId, int resultCode) {
        Intent intent = new Intent("com.cytavel.userbundle.autonym.completed");
        intent.putExtra(flowId, resultCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Each upload callback runs on the main thread and files its URL by code. For needBackCard
     * true with results arriving as 4, 8, then 3, the first two calls return at the readiness
     * check and the third posts. An upload that never reaches onApiSuccess leaves its URL null, so
     * no request is sent from here.
     */
    public void onUploadResult(FileUploadResult data, int code) {
        if (code == 3) {
            frontCardUrl = data.getUrl();
        } else if (code == 4) {
            handCardUrl = data.getUrl();
        } else if (code == BACK_CARD_TYPE) {
            backCardUrl = data.getUrl();
        }
        // With a back card required, all three URLs must be present; otherwise the check below
        // needs only the front and hand URLs.
        if (needBackCard && (TextUtils.isEmpty(frontCardUrl)
                || TextUtils.isEmpty(handCardUrl) ||
                TextUtils.isEmpty(backCardUrl))) {
            return;
        }
        if (!TextUtils.isEmpty(frontCardUrl) && !TextUtils.isEmpty(handCardUrl)) {

            // The id number is sent as null when entrance equals
            // AutonymFastActivity.openTypeRename, and extraInfo is sent as "" when empty.
            AutonymPersonAction personAction =
                    new AutonymPersonAction(realName,
                            entrance == AutonymFastActivity.openTypeRename ? null : idNumber,
                            sourceId, frontCardUrl, handCardUrl,
                            CollectionUtils2.isNotEmpty(extraInfo) ? extraInfo : "");
            // The back image URL is attached only if one was uploaded, so requests without a back
            // card leave the field unset.
            if (!TextUtils.isEmpty(backCardUrl)) {
                personAction.setCardBackImg(backCardUrl);
            }
            personAction.setCertificateType(certificateType);
            ServiceFactory2.INSTANCE.create(AutonymApi.class)
                    .postAutonymPerson(personAction)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RequestCallback<Object>(){
                        @Override
                        public void onApiSuccess(Object data) {
                            super.onApiSuccess(data);
                            // After onDestroy view is null, so a response that arrives late is
                            // dropped without touching the UI or broadcasting.
                            if (view == null) {
                                return;
                            }
                            onCertSuccess();
                            ClickButtonEvent nonIdCard = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo", "usr_certification_nonIdCard_succ");
                            UbtTracker.getInstance().track(nonIdCard);
                        }

                        @Override
                        public void onApiFailed(int errorCode, String message) {
                            if (view == null) {
                                return;
                            }
                            onCertFailed();
                            view.hideLoading();

                            // Error code 2017 opens the result screen with the failure texts and
                            // the code; any other code shows the server message in the view.
                            if (errorCode == 2017) {
                                AutonymResultActivity.startWithCode(
                                        context,
                                        3,
                                        isCertStatus ? 1 : 0,
                                        false,
                                        false,
                                        context.getString(R.string.autonym_failed),
                                        context.getString(R.string.autonym_result_fail_idcard_limited),
                                        errorCode);
                            } else {
                                view.showImageError(message);
                            }
                            ClickButtonEvent nonIdCard = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo", "usr_certification_nonIdCard_failure");
                            UbtTracker.getInstance().track(nonIdCard);
                        }
                    });
        }
    }

    /**
     * On API 29 and above it inserts a MediaStore image row pointing at the file; on API 24 to 28
     * it uses a FileProvider URI; below that it uses a plain file URI. An exception leaves the
     * result null.
     */
    private Uri toImageUri(Context context, File file) {
        Uri imageUri = null;
        try {
            if(Build.VERSION.SDK_INT >= 29) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                ContentResolver resolver = context.getContentResolver();
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = getFileProviderUri(context, file);
            } else {
                imageUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUri;
    }

    /**
     * When the permissions are missing, an explanation dialog comes first and the runtime request
     * starts only on confirm; cancelling ends the flow. When they are already granted, the picker
     * opens at once.
     */
    private void requestPermissionAndPick(int type) {
        if(!AndPermission.hasPermissions(context, permissions)) {
            PermissionDialogHelper.showConfirmDialog(
                    context,
                    context.getString(R.string.premission_camrea_title_new),
                    context.getString(R.string.premission_camrea_msg),
                    new PermissionDialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            AndPermission.with(context)
                                    .runtime()
                                    .permission(permissions)
                                    .onGranted(data -> onPermissionsGranted(type, data))
                                    .onDenied(data -> onPermissionsDenied(type, data))
                                    .start();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }else{
            startPickImage(type);
        }
    }

    /**
     * The granted list is not consulted; the pick for the same image type simply continues.
     */
    private void onPermissionsGranted(int type, List<String> permissions) {
        startPickImage(type);
    }

    private void onPermissionsDenied(int type, List<String> permissions) {
        // The settings dialog is offered only when AndPermission reports the requested
        // permissions as always denied. Otherwise a denial ends silently.
        if (AndPermission.hasAlwaysDeniedPermission(context, this.permissions)) {
            // The settings action re-checks the permissions when the user comes back, so the
            // picker opens only if they were granted there.
            PermissionSettingsDialogs.showSettingsDialog(context, permissions,
                    new Setting.Action() {
                        @Override
                        public void onAction() {
                            pickIfGranted(type);
                        }
                    });
        }
    }

    /**
     * The authority is the package name plus ".provider", which must match the FileProvider
     * authority declared for the app or getUriForFile throws.
     */
    private Uri getFileProviderUri(Context context, File file) {
        String packageName = context.getApplicationInfo().packageName;
        return FileProvider.getUriForFile(context, packageName + ".provider", file);
    }

    /**
     * Opens the picker only if every permission in the array is now granted; otherwise it does
     * nothing.
     */
    private void pickIfGranted(int type) {
        if (AndPermission.hasPermissions(context, permissions)) {
            startPickImage(type);
        }
    }

    /**
     * Clearing view here is what makes the certification callbacks stop early; the AutonymHelper
     * entry for flowId is also released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        view = null;
        AutonymHelper.release(flowId);
    }
}
