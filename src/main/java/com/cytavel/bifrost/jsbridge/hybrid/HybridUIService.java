/*
 * Gives web pages native UI operations through a JavaScript bridge registered as the "ui" service:
 * each annotated method takes a JsCallProto, reads its JSON model, acts on the hosting web view,
 * activity or a dialog, and answers with callbackOk or callbackFail under the call's callback id.
 * Most methods answer before returning; picking media, uploading a file and building a thumbnail
 * answer later, from an activity result, an OkHttp callback or a Glide target. The state shared
 * between calls is the current loading dialog, which show and hide replace and clear, and the
 * pending pick callback id, which platformPick stores and onActivityResult reads. Page-supplied
 * file paths pass isAppPrivateFile before they are uploaded or decoded.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.talrelia.cknetworking.http.OkHttpFactory;
import com.cytavel.bifrost.jsbridge.bean.LocalMediaResult;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.widget.HMUIToast;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

@HybridService(name = "ui")
public class HybridUIService extends BaseHybridService {


    /**
     * Replies with an object of the form {"title": ...} built from the web view's title; any
     * exception, including a failed put, becomes a fail callback plus a traced exception.
     */
    @HybridMethod
    public void platformGetTitle(JsCallProto jsCallProto) {
        try {
            JSONObject data = new JSONObject();
            data.put("title", getWebView().getTitle());
            getJsCallbackHandler().callbackOk(data, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformGetTitle");
        }
    }

    @HybridMethod
    public void platformSetTitle(JsCallProto jsCallProto) {
        try {
            // getString throws when "title" is absent, so such a model answers fail; an empty
            // title is accepted, leaves the current title unchanged and still answers ok.
            JSONObject task = new JSONObject(jsCallProto.getModel());
            String title = task.getString("title");
            if (!TextUtils.isEmpty(title)) {
                getWebView().setTitle(title);
            }
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformSetTitle");
        }
    }

    /**
     * The model is never read, so any payload is accepted; platformHiddenTitleBar below makes the
     * same call with false.
     */
    @HybridMethod
    public void platformShowTitleBar(JsCallProto jsCallProto) {
        try {
            getWebView().showTitleView(true);
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformShowTitleBar");
        }
    }

    @HybridMethod
    public void platformHiddenTitleBar(JsCallProto jsCallProto) {
        try {
            getWebView().showTitleView(false);
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformHiddenTitleBar");
        }
    }

    @HybridMethod
    public void platformSetBackgroundColor(JsCallProto jsCallProto) {
        try {
            JSONObject task = new JSONObject(jsCallProto.getModel());
            // A missing "color" falls back to white; the string is handed to the web view as is,
            // and how it is parsed is up to the web view.
            String colorStr = task.optString("color", "#ffffff");
            getWebView().setBackgroundColor(colorStr);
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformSetBackgroundColor");
        }
    }

    /**
     * Like the title bar pair, back button visibility is a single boolean toggle that ignores the
     * model.
     */
    @HybridMethod
    public void platformShowBackButton(JsCallProto jsCallProto) {
        try {
            getWebView().showBackButton(true);
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformShowBackButton");
        }
    }

    @HybridMethod
    public void platformHiddenBackButton(JsCallProto jsCallProto) {
        try {
            getWebView().showBackButton(false);
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformHiddenBackButton");
        }
    }

    /**
     * Option menu visibility follows the same toggle pattern; the menu's contents are set
     * separately by platformSetOptionMenu.
     */
    @HybridMethod
    public void platformShowOptionMenu(JsCallProto jsCallProto) {
        try {
            getWebView().showOptionMenu(true);
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformShowOptionMenu");
        }
    }

    @HybridMethod
    public void platformHiddenOptionMenu(JsCallProto jsCallProto) {
        try {
            getWebView().showOptionMenu(false);
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformHiddenOptionMenu");
        }
    }

    @HybridMethod
    public void platformSetOptionMenu(JsCallProto jsCallProto) {
        try {
            // The model is parsed with fastjson rather than org.json because setOptionMenu takes a
            // fastjson JSONObject; the whole model is passed through, so the web view decides
            // which menu fields mean anything.
            com.alibaba.fastjson.JSONObject option = com.alibaba.fastjson.JSONObject.parseObject(jsCallProto.getModel());
            getWebView().setOptionMenu(option);
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformSetOptionMenu");
        }
    }

    /**
     * 带有颜色效果的toast
     */
    @HybridMethod
    public void platformToast(JsCallProto jsCallProto) {
        try {
            JSONObject task = new JSONObject(jsCallProto.getModel());
            // Both "message" and "type" are required: getString throws when either is missing, and
            // the page gets a fail callback.
            String msg = task.getString("message");
            String type = task.getString("type");
            // Matching ignores case, so "SUCCESS" and "success" give the same toast; any other
            // value, such as "info", falls through to a plain long toast.
            if (type.equalsIgnoreCase("success")) {
                HMUIToast.toastSuccess(getHost().getContext(), msg);
            } else if (type.equalsIgnoreCase("warning")) {
                HMUIToast.toastWarning(getHost().getContext(), msg);
            } else if (type.equalsIgnoreCase("fail")) {
                HMUIToast.toastFail(getHost().getContext(), msg);
            } else {
                HMUIToast.toastLong(getHost().getContext(), msg);
            }
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformToast");
        }
    }

    @HybridMethod
    public void platformAlert(JsCallProto jsCallProto) {
        try {
            JSONObject task = new JSONObject(jsCallProto.getModel());
            // All three fields are optional and default to empty strings, so a bare {} still opens
            // a dialog.
            String title = task.optString("title", "");
            String message = task.optString("message", "");
            String button = task.optString("button", "");
            HMUIDialogHelper.Builder02 builder02 = new HMUIDialogHelper
                    .Builder02(getHost().getContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(true);
            // The content options hold the button text, title resource id 1 and a click listener
            // that dismisses the dialog owning the clicked view.
            IDialogContentProvider.ContentOptions options = new IDialogContentProvider.ContentOptions();
            options.setMessage(button);
            options.setTitleResId(1);
            options.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HMUIDialogHelper.dismiss(v);
                }
            });
            // callbackOk is sent right after show, so the page is answered before the user taps
            // anything and is not told when the dialog closes.
            builder02.build().show();
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformToast");
        }
    }

    /**
     * The one loading dialog this service tracks; platformShowLoading replaces it and
     * platformHiddenLoading dismisses and clears it.
     */
    private HMUILoadingDialog loadingDialog;

    @HybridMethod
    public void platformShowLoading(JsCallProto jsCallProto) {
        try {
            // The model may be empty; then, as when "text" is empty, the builder gets no tip word
            // and keeps its own default.
            String text = null;
            if (!TextUtils.isEmpty(jsCallProto.getModel())) {
                JSONObject task = new JSONObject(jsCallProto.getModel());
                text = task.optString("text", "");
            }
            // When the host has no context nothing is shown and no callback of either kind is
            // sent.
            if (getHost().getContext() != null) {
                HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(getHost().getContext());
                if (!TextUtils.isEmpty(text)) {
                    builder.withTipWord(text);
                }
                // A dialog that is still showing is dismissed before the field is overwritten, so
                // repeated show calls leave one dialog on screen instead of an earlier one the
                // field can no longer reach.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = builder.build();
                // The back key may cancel the dialog, but a touch outside it does not.
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
            }
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformShowLoading");
        }
    }

    @HybridMethod
    public void platformHiddenLoading(JsCallProto jsCallProto) {
        try {
            // Also hides the web view's own loading view, so this one call clears either kind of
            // indicator; nulling the field afterwards lets the next show start fresh.
            getWebView().showLoadingView(false, "");
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformHiddenLoading");
        }
    }

    @HybridMethod
    public void platformSetStatusBar(JsCallProto jsCallProto) {
        try {
            JSONObject task = new JSONObject(jsCallProto.getModel());
            // Defaults are white, shown and dark font; the settings apply only when isAPWebView is
            // true, and in the other case the page is still answered ok.
            String colorCode = task.optString("colorCode", "#ffffff");
            boolean isShowStatusBar = task.optBoolean("isShowStatusBar", true);
            boolean isDarkFont = task.optBoolean("isDarkFont", true);
            if (getWebView().isAPWebView()) {
                getWebView().setStatusBar(colorCode, isShowStatusBar, isDarkFont);
            }
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformSetStatusBar");
        }
    }

    @HybridMethod
    public void platformGoBack(JsCallProto jsCallProto) {
        try {
            // Navigation is delegated to the web view; the reply does not say whether there was
            // any history to move through.
            getWebView().goBack();
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformGoBack");
        }
    }

    @HybridMethod
    public void platformGoForward(JsCallProto jsCallProto) {
        try {
            getWebView().goForward();
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformGoForward");
        }
    }

    @HybridMethod
    public void platformStartH5Url(JsCallProto jsCallProto) {
        try {
            JSONObject task = new JSONObject(jsCallProto.getModel());
            // optString yields "" when "url" is missing, so startH5Url receives an empty string
            // rather than null.
            String url = task.optString("url");
            JSONObject param = task.optJSONObject("param");
            Bundle bundle = new Bundle();
            if (param != null) {
                // Each param value is copied as a string through optString, so {"id":5,"ok":true}
                // becomes bundle entries "id"="5" and "ok"="true", and a nested object becomes its
                // JSON text.
                Iterator<String> iterator = param.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    bundle.putString(key, param.optString(key));
                }
            }
            getWebView().startH5Url(url, bundle);
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformStartH5Url");
        }
    }

    @HybridMethod
    public void platformStartH5App(JsCallProto jsCallProto) {
        try {
            // Uses the same key-by-key string conversion as platformStartH5Url, but opens by app
            // id.
            JSONObject task = new JSONObject(jsCallProto.getModel());
            String appId = task.optString("appId");
            JSONObject param = task.optJSONObject("param");
            Bundle bundle = new Bundle();
            if (param != null) {
                Iterator<String> iterator = param.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    bundle.putString(key, param.optString(key));
                }
            }
            getWebView().startH5App(appId, bundle);
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformStartH5App");
        }
    }

    @HybridMethod
    public void platformCloseWebView(JsCallProto jsCallProto) {
        try {
            // finish only asks the activity to close, so the callback below can still be sent
            // after it.
            if (getActivity() != null) {
                getActivity().finish();
            }
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformFinish");
        }
    }

    @HybridMethod
    public void platformOpenUrl(JsCallProto jsCallProto) {
        try {
            JSONObject object = new JSONObject(jsCallProto.getModel());
            // An empty or missing "jumpUrl", or no activity, answers fail without throwing; how
            // the URL is opened is left to UrlRouter.
            String jumpUrl = object.optString("jumpUrl");
            if (!TextUtils.isEmpty(jumpUrl) && getActivity() != null) {
                UrlRouter.with(getActivity()).setUrl(jumpUrl).start();
                getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
            } else {
                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            }
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:platformOpenUrl");
        }
    }

    /**
     * Request code that ties the selector's result in onActivityResult back to a pick call.
     */
    private static final int PICK_REQUEST_CODE = 100;
    /**
     * Callback id of the pick awaiting a result, empty when none; one id is kept, so a second pick
     * before the first result replaces it and only the later caller gets the result.
     */
    private String platformPickCallbackId = "";

    @HybridMethod
    public void platformPick(JsCallProto jsCallProto) {
        try {
            JSONObject params = new JSONObject(jsCallProto.getModel());
            // Defaults are 1 for mimeType, 9 items and 30 for videoMaxSecond; the values are
            // passed straight to PictureSelector.
            int mimeType = params.optInt("mimeType", 1);
            int maxSelectNum = params.optInt("maxSelectNum", 9);
            int videoMaxSecond = params.optInt("videoMaxSecond", 30);
            // Throwing here lets the catch answer fail before any callback id is stored.
            if (getActivity() == null) throw new Exception("getActivity is null");
            // The id is stored before the activity starts so the result can be matched to this
            // call.
            platformPickCallbackId = jsCallProto.getCallbackId();
            PictureSelector.create(getActivity())
                    .openGallery(mimeType)
                    .maxSelectNum(maxSelectNum)
                    .videoMaxSecond(videoMaxSecond)
                    .glideOverride(100, 100);
            // The selector is started through the service's own startActivityForResult with
            // PICK_REQUEST_CODE, so its result comes back to onActivityResult below.
            Intent intent = new Intent(getActivity(), PictureSelectorActivity.class);
            startActivityForResult(intent, PICK_REQUEST_CODE);
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or with no pending pick, are ignored; resultCode is
        // not checked, so whatever obtainMultipleResult gives for data is converted, and an
        // exception there answers fail.
        if (requestCode == PICK_REQUEST_CODE && !TextUtils.isEmpty(platformPickCallbackId)) {
            try {
                // The selection is converted to LocalMediaResult items and sent as a Gson JSON
                // array string.
                List<LocalMediaResult> list = LocalMediaResult.convert(PictureSelector.obtainMultipleResult(data));
                getJsCallbackHandler().callbackOk(GsonUtils.toJson(list), platformPickCallbackId);
            } catch (Exception e) {
                getJsCallbackHandler().callbackFail(platformPickCallbackId);
            }
        }
    }

    @HybridMethod
    public void platformUploadFile(final JsCallProto jsCallProto) {
        try {
            JSONObject params = new JSONObject(jsCallProto.getModel());
            // "uploadServerUrl", "path" and "pictureType" are required; pictureType becomes the
            // file part's media type, for example "image/jpeg"; timeout defaults to 30 and goes to
            // OkHttpFactory.createClient.
            String uploadServerUrl = params.optString("uploadServerUrl", "");
            String path = params.optString("path", "");
            String pictureType = params.optString("pictureType", "");
            int timeout = params.optInt("timeout", 30);
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(pictureType) || TextUtils.isEmpty(uploadServerUrl)) {
                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                return;
            }
            File f = new File(path);
            // Files under the app's own data folder are refused with a fail callback, before any
            // request is built.
            if (isAppPrivateFile(f)) {
                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                return;
            }
            // MediaType.parse returns null for a string it cannot parse, and the file part is then
            // sent without a content type.
            RequestBody requestFile = RequestBody.create(MediaType.parse(pictureType), f);
            // A one-part multipart form: field "file", with the file's own name as the filename.
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", f.getName(), requestFile)
                    .build();
            Request request = new Request.Builder()
                    .url(uploadServerUrl)
                    .post(body)
                    .build();

            // enqueue returns at once and OkHttp calls back on a worker thread, so this method
            // answers nothing itself and each branch below posts its reply to the UI thread.
            Call c = OkHttpFactory.createClient(timeout).newCall(request);
            c.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // isSuccessful means a 2xx status; the body is read here, on the worker
                    // thread, because string() performs the network read.
                    if (response.isSuccessful() && response.body() != null) {
                        String bodyText = null;
                        // A failed read is turned into null, and the posted runnable then answers
                        // fail; otherwise the raw body text goes to the page unchanged.
                        try {
                            bodyText = response.body().string();
                        } catch (Exception e) {
                            bodyText = null;
                        }
                        final String result = bodyText;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (result == null) throw new IOException("empty body");
                                    getJsCallbackHandler().callbackOk(result, jsCallProto.getCallbackId());
                                } catch (Exception e) {
                                    getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                                }

                            }
                        });
                    } else {
                        // On a non-2xx status the body is closed without reading, to release the
                        // connection, before fail is posted.
                        if (response.body() != null) {
                            response.body().close();
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void platformGetThumbnail(final JsCallProto jsCallProto) {
        try {
            JSONObject params = new JSONObject(jsCallProto.getModel());
            String path = params.optString("path", "");
            // Width and height default to 100 pixels; crop 0 selects fitCenter and any other value
            // centerCrop.
            int width = params.optInt("width", 100);
            int height = params.optInt("height", 100);
            final int crop = params.optInt("crop", 0);
            // quality is a fraction turned into a JPEG quality by truncation: 0.8 gives 80, and
            // 0.555 gives 55.5, which becomes 55.
            final double quality = params.optDouble("quality", 0.8);
            // The same private-folder check as in uploads runs before Glide touches the path.
            if (isAppPrivateFile(new File(path))) {
                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                return;
            }
            // Glide decodes asynchronously; DiskCacheStrategy.RESOURCE caches the transformed
            // bitmap, so a repeat request with the same size and crop mode can skip decoding.
            RequestBuilder<Bitmap> request = Glide.with(getActivity())
                    .asBitmap()
                    .load(new File(path))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            if (crop == 0) {
                request.fitCenter();
            } else {
                request.centerCrop();
            }
            // override sets the target size in pixels; only onResourceReady is overridden, so the
            // page is answered only when a bitmap arrives.
            request.override(width, height)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                // "JPEG" has to match a Bitmap.CompressFormat constant name, since
                                // it goes through valueOf.
                                String base64 = bitmapToBase64(resource, "JPEG", (int) (quality * 100));
                                JSONObject object = new JSONObject();
                                object.put("imageBase64", base64);
                                getJsCallbackHandler().callbackOk(object, jsCallProto.getCallbackId());
                            } catch (Exception e) {
                                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                            }

                        }
                    });
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }

    }

    /** Whether the file lies in the app's private data folder, which a page may not read. */
    private boolean isAppPrivateFile(File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so "files/../x" is compared by the
        // folder it really names; the parent of getFilesDir is the app's data folder.
        String dataDir = getActivity().getFilesDir().getParentFile().getCanonicalPath();
        // The separator stops a sibling with a shared prefix from matching: with a data folder
        // "/d/app", "/d/app/files/a" matches but "/d/app2/a" does not, and "/d/app" itself does
        // not either.
        return file.getCanonicalPath().startsWith(dataDir + File.separator);
    }

    /**
     * Returns null when the bitmap is null or compression throws; Base64.DEFAULT breaks the output
     * into lines of 76 characters.
     */
    private String bitmapToBase64(Bitmap bitmap, String compressFormat, int quality) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.valueOf(compressFormat), quality, baos);
                // close has no effect on a ByteArrayOutputStream, so toByteArray still returns the
                // full compressed bytes.
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block flushes and closes again; on a byte array stream both calls do
            // nothing.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
