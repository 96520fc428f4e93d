/*
 * Exposes native functions to web pages under the hybrid service name "Business": each method
 * reads the JSON model carried by a JsCallProto, acts on the Android side, and, where the page
 * expects data, answers through getJsCallbackHandler() using that call's callback id.
 * showAppSuccessPage builds one JSON parameter object and opens a success screen, either directly
 * or after a remote module adds extra information to that same object. Photo capture takes two
 * steps: hitchTakePhotos starts a capture activity and passes it the callback id, and
 * onActivityResult reads the id back so the Base64 image reaches the right page callback. The
 * other methods store and read resource tracking values, forward analytics events, and show or
 * hide a loading view on either a PhWebFragment host or the plain web view. Most methods catch
 * their own exceptions and report them through traceException.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.track.ResourceTracker;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.web.hybrid.model.EventLogModel;
import com.cytavel.bundlelibrary.web.hybrid.model.SuccessModel;
import com.cytavel.bundlelibrary.web.util.Base64BitmapDecoder;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.transactorlibrary.HelloBRemoteInterface;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteTransactor;
import com.cytavel.vehicle.ui.loading.HMLoadingLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "Business")
public class HybridBusinessService extends BaseHybridService {

    /**
     * Tag for the Logger2 calls in goAppPage and showAppSuccessPage.
     */
    private static final String logTag = "EasyBikeBusinessUtils";

    private String firstLoadContactsPermissionKey = "is_first_load_contacts_permission";

    @HybridMethod
    public void getCurCityBikeType(JsCallProto jsCallProto) {
        // Returns the string stored under "last_tab_items" in the "sp_last_tab" preferences,
        // unchanged; when nothing has been stored, the null default is passed straight to
        // callbackOk.
        String last_tabs = PreferenceHelper.getInstance(getActivity(), "sp_last_tab").getString("last_tab_items", null);
        getJsCallbackHandler().callbackOk(last_tabs, jsCallProto.getCallbackId());
    }

    public void noop(JsCallProto jsCallProto) {

    }

    /**
     * Value of the page's "jump" field that goAppPage matches in its switch.
     */
    public final static String jumpFriendListPage = "friendListPage";

    @HybridMethod
    public void goAppPage(JsCallProto jsCallProto) {
        try {
            String strJson = jsCallProto.getModel();
            JSONObject jsonObject = new JSONObject(strJson);

            // getString throws when "jump" is absent, so a model without it ends in the catch
            // block below rather than in the default branch.
            String value = jsonObject.getString("jump");
            getActivity();

            switch (value) {
                case jumpFriendListPage:
                    // the friend list jump opens no page
                    break;

                // Any jump value other than "friendListPage" is only logged.
                default:
                    Logger2.e(logTag, "error!, jump param is Null");
                    break;
            }

        } catch (Exception e) {
            Logger2.logException(logTag, "h5 call goAppPage error", e);
            traceException(e, "h5 call goAppPage error");
        }
    }

    /**
     * 支付完成
     */
    @HybridMethod
    public void showAppSuccessPage(JsCallProto jsCallProto) {
        try {
            String strJson = jsCallProto.getModel();
            final Activity activity = getActivity();
            // A model that fails to parse gives null, and the method returns without opening any
            // page and without calling back.
            final SuccessModel successModel = JsonUtils2.fromJson(strJson, SuccessModel.class);
            if (successModel == null) {
                return;
            }
            // This single object becomes the "successInfo" extra; the remote path below also
            // writes "helloBiInfo" into it before the page is launched.
            final JSONObject paramsObject = new JSONObject();
            paramsObject.put("title", successModel.getTitle());
            paramsObject.put("message", successModel.getMessage());
            if (!TextUtils.isEmpty(successModel.getMessageColor())) {
                // The colour is stored as an ARGB int, for example "#FF0000" becomes 0xFFFF0000
                // (-65536); Color.parseColor throws on text it cannot parse, which jumps to the
                // outer catch and opens no page.
                paramsObject.put("messageColor", Color.parseColor(successModel.getMessageColor()));
            }
            paramsObject.put("btnText", successModel.getButtonText());
            paramsObject.put("type", successModel.getType());
            paramsObject.put("rideCardInfo", successModel.getRideCardInfo());
            paramsObject.put("showZmLogo", successModel.isShowZmmyLogo());
            paramsObject.put("elemeShowDraw", successModel.isElemeShowDraw());
            // "jointCardRights" is added only for a non-empty list, with each entry turned into a
            // {rightIcon, rightText} object.
            if (successModel.getRideCardRights() != null && successModel.getRideCardRights().size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (SuccessModel.RideCardRightsBean rightsBean : successModel.getRideCardRights()) {
                    JSONObject rightObject = new JSONObject();
                    rightObject.put("rightIcon", rightsBean.getRightIcon());
                    rightObject.put("rightText", rightsBean.getRightText());
                    jsonArray.put(rightObject);
                }
                paramsObject.put("jointCardRights", jsonArray);
            }

            final SuccessModel.HelloBBean helloBBean = successModel.getHelloB();
            final int days = helloBBean != null ? helloBBean.getDays() : 0;
            // Without a helloB object, days is 0 and price is 30.0, so the check below fails and
            // the page opens directly.
            final double price = helloBBean != null ? helloBBean.getPrice() : 30.0;

            // The remote query is used only when both values are positive: days 7 with price 0
            // opens directly, while days 7 with price 12.5 goes through the remote module.
            if (!(days > 0 && price > 0)) {
                activity.startActivity(successIntent(activity, paramsObject));
            } else {
                Activity remoteActivity = getActivity();
                // Action that identifies the remote module RemoteFactory is asked to prepare at
                // the end of this branch.
                Intent intent = new Intent("atlas.transaction.intent.action.user.helloB");
                RemoteFactory.OnRemoteStateListener onRemoteStateListener = new RemoteFactory.OnRemoteStateListener() {
                    @Override
                    public void onRemotePrepared(IRemoteContext remoteContext) {
                        // The cast matches the RemoteTransactor class passed to requestRemote.
                        showHelloBResult((RemoteTransactor) remoteContext);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // If the remote module cannot be reached, the success page still opens,
                        // without the extra information.
                        startSuccessActivity(activity, paramsObject);
                    }

                    // The page is launched after the try block in every case, even when no
                    // interface is returned or the query throws; only whether "helloBiInfo" is
                    // present changes.
                    public void showHelloBResult(RemoteTransactor remoteContext) {
                        //HelloBi提示
                        try {
                            Bundle connParam = new Bundle();
                            connParam.putString("target", "user.helloB");
                            HelloBRemoteInterface helloBiInterface = remoteContext.getRemoteInterface(HelloBRemoteInterface.class, connParam);
                            if (helloBiInterface != null) {
                                Bundle params = new Bundle();
                                params.putInt("days", days);
                                params.putDouble("price", price);
                                Bundle resp = helloBiInterface.queryHelloBi(activity, params);
                                // Bundle.getInt returns 0 for a missing key, so a response without
                                // a count adds no extra information.
                                int helloBiCount = resp.getInt("helloBiCount");
                                if (helloBiCount > 0) {
                                    JSONObject helloBiInfo = new JSONObject();
                                    // The count is inserted into the title's format string.
                                    helloBiInfo.put("helloBTitle", activity.getString(R.string.bl_str_free_deposit_ride_card_success, helloBiCount));
                                    helloBiInfo.put("helloBMsg", activity.getString(R.string.bl_str_hlb_des));
                                    paramsObject.put("helloBiInfo", helloBiInfo);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            traceException(ex, "showHelloBResult");
                        }
                        startSuccessActivity(activity, paramsObject);
                    }
                };
                // The listener runs after this method returns, so its page launches go through
                // startSuccessActivity rather than the outer catch.
                RemoteFactory.requestRemote(RemoteTransactor.class, remoteActivity, intent, onRemoteStateListener);
            }
        } catch (Exception e) {
            Logger2.logException(logTag, "h5 call goAppPage error", e);
            traceException(e, "showAppSuccessPage");
        }
    }

    /**
     * Wraps the launch for the remote callbacks, which run outside showAppSuccessPage's try block,
     * so that a failed start is traced instead of thrown.
     */
    private void startSuccessActivity(Activity activity, JSONObject paramsObject) {
        try {
            activity.startActivity(successIntent(activity, paramsObject));
        } catch (Exception e) {
            traceException(e, "startSuccessActivity");
        }
    }

    private static Intent successIntent(Activity activity, JSONObject paramsObject) {
        Intent intent = new Intent();
        intent.putExtra("successInfo", paramsObject.toString());
        // The target is set by class name only, and the JSON travels as a string in "successInfo".
        intent.setClassName(activity, "com.cytavel.userbundle.scsshow.SuccessActivity");
        return intent;
    }

    /**
     * Request code that links the result in onActivityResult to the capture started by
     * hitchTakePhotos.
     */
    public static final int REQUEST_CAPTURE = 2001;

    @HybridMethod
    public void hitchTakePhotos(JsCallProto jsCallProto) {
        try {
            Intent intent = new Intent();
            intent.setClassName(this.getActivity(), "com.cytavel.hitch.business.driverauth.CaptureActivity");
            // The page's model is forwarded as raw text; the callback id travels along so that it
            // can come back in the result Intent.
            intent.putExtra("params", jsCallProto.getModel());
            intent.putExtra("callbackId", jsCallProto.getCallbackId());
            this.startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (Exception e){
            traceException(e, "hitchTakePhotos");
        }

    }

    /**
     * Decodes the image file, encodes it as Base64 and sends it to the page with its size, path
     * and album flag; an empty encoding sends nothing, so the page gets no callback.
     */
    private void uploadImageToWeb(final String imagePath, final String width, final String height, final String callbackId, final int isAlbum){
        try {
            Bitmap bmp= BitmapFactory.decodeFile(imagePath);

            String result = Base64BitmapDecoder.toBase64(bmp);
            if (!TextUtils.isEmpty(result)){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("photoStr", result);
                jsonObject.put("width", width);
                jsonObject.put("height", height);
                jsonObject.put("photoPath", imagePath);
                jsonObject.put("isAlbum", isAlbum);
                getJsCallbackHandler().callbackOk(jsonObject, callbackId);
            }
        } catch (Exception e){
            traceException(e, "uploadImageToWeb");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult( requestCode,  resultCode,  data);
        // Only successful results of the capture request are handled; cancelled or other requests
        // are left to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAPTURE){
            if (data != null){
                String path = data.getStringExtra("path");
                String callbackId = data.getStringExtra("callbackId");
                // Sizes are sent as strings, for example a width of 1080 becomes "1080" and a
                // missing width becomes "0".
                String width = data.getIntExtra("width", 0) + "";
                String height = data.getIntExtra("height", 0) + "";
                int isAlbum = data.getIntExtra("isAlbum", 0);
                // The path and the callback id are both required, because without the id there is
                // no page callback to answer.
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(callbackId)){
                    uploadImageToWeb(path, width, height, callbackId, isAlbum);
                }
            }
        }
    }

    @HybridMethod
    public void saveResourceInfo(JsCallProto jsCallProto) {
        try {
            String strJson = jsCallProto.getModel();
            JSONObject jsonObject = new JSONObject(strJson);
            // optString yields "" for missing keys, so absent fields are stored as empty strings
            // rather than causing an error.
            ResourceTracker.saveResourceInfo(jsonObject.optString("resourceId"), jsonObject.optString("resourceType"),jsonObject.optString("contentId"));
        } catch (Exception e) {
            traceException(e, "saveResourceInfo");
        }
    }

    @HybridMethod
    public void getResourceTrackValue(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The page receives the tracking value wrapped as {"trackValue": ...}.
            jsonObject.put("trackValue", ResourceTracker.getTrackValue());
            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
        } catch (Exception e) {
            traceException(e, "getResourceTrackValue");
        }
    }

    @HybridMethod
    public void sendEventLog(JsCallProto jsCallProto) {
        try {
            String strJson = jsCallProto.getModel();
            EventLogModel eventLogModel = JsonUtils2.fromJson(strJson, EventLogModel.class);
            // If parsing returns null, this dereference throws and the event is only traced.
            String event = eventLogModel.event;
            HashMap<String, String> attribute = eventLogModel.attribute;
            // Without attributes, the event is sent by name only; otherwise the attribute map goes
            // with it.
            if (attribute == null) {
                MobclickAgent.onEvent(getActivity(), event);
            } else {
                MobclickAgent.onEvent(getActivity(), event, attribute);
            }
        } catch (Exception e){
            traceException(e, "sendEventLog");
        }
    }

    @HybridMethod
    public void showNativeLoading(JsCallProto jsCallProto) {
        try {
            String strJson = jsCallProto.getModel();
            // A call without a model shows the default loading, with an empty URL and no type.
            if (strJson == null) {
                if (getHost().getHostObject() instanceof PhWebFragment) {
                    ((PhWebFragment)getHost().getHostObject()).showLoading2("", (HMLoadingLayout.Type) null);
                } else {
                    getWebView().showLoadingView(true, "");
                }
            } else {
                JSONObject jsonObject = new JSONObject(strJson);
                String loadingUrl = jsonObject.optString("loadingUrl");

                // The type comes from the text after the last dot: "loading.json" gives "json" and
                // TYPE_LOTTIE, while "a.gif?v=1" gives "gif?v=1" and leaves the type null.
                String[] splits = loadingUrl.split("\\.");
                String format = splits[splits.length - 1];

                HMLoadingLayout.Type type = null;

                switch(format) {
                    case "gif":
                        type = HMLoadingLayout.Type.TYPE_GIF;
                        break;
                    case "json":
                        type = HMLoadingLayout.Type.TYPE_LOTTIE;
                        break;
                    case "png":
                    case "jpg":
                    case "webp":
                        type = HMLoadingLayout.Type.TYPE_IMAGE;
                        break;
                    default:
                        break;
                }
                if (getHost().getHostObject() instanceof PhWebFragment) {
                    ((PhWebFragment)getHost().getHostObject()).showLoading2(loadingUrl, type);
                } else {
                    // Hosts that are not PhWebFragment ignore the URL and show the web view's
                    // standard loading view.
                    getWebView().showLoadingView(true, "");
                }
            }

        } catch (JSONException e) {
            traceException(e, "showNativeLoading");
        }
    }

    @HybridMethod
    public void dismissNativeLoading(JsCallProto jsCallProto) {
        try {
            // Uses the same host check as showNativeLoading, so the loading view that was shown is
            // the one hidden.
            if (getHost().getHostObject() instanceof PhWebFragment) {
                ((PhWebFragment)getHost().getHostObject()).hideLoading2();
            } else {
                getWebView().showLoadingView(false, "");
            }
        } catch (Exception e) {
            Logger2.e("loading dismiss error");
            traceException(e, "dismissNativeLoading");
        }
    }
}
