/*
 * Exposes share actions to web pages as JS-callable methods of a hybrid service. Each method
 * parses the call's JSON model into a share entity, hands it to a ShareListener, and answers the
 * call through its callback id. The listener is the host object when that object implements
 * ShareListener. Otherwise it is a WebShareController built on first use, kept in shareHelper and
 * released in onDestroy. initDirectShare first merges optional tracking data from a nested ubtData
 * value, and directItemShare waits for the share result before answering, but only for one tap
 * type.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.share.callback.ShareResultCallback;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo;
import com.cytavel.bundlelibrary.web.navbar.ShareListener;
import com.cytavel.bundlelibrary.webshare.WebShareController;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "Share")
public class HybridShareService extends BaseHybridService {

    /**
     * Created only on first use by getShareHelper and reused after that; it stays null while the
     * host object handles sharing, so onDestroy then has nothing to release.
     */
    private WebShareController shareHelper;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers services that never fell back to the controller; release runs
        // after the base teardown.
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    /**
     * 设置分享属性
     */
    @HybridMethod
    public void thirdPartyShowShareBtnWithParams(final JsCallProto proto) {
        try {
            // A model that parses to null skips the nav-bar update but is still answered OK; only
            // an exception reaches the catch and answers fail.
            EventSharePro eventSharePro = JsonUtils2.fromJson(proto.getModel(),EventSharePro.class);
            if (eventSharePro != null) {
                getShareView().setNavBarRightShare(eventSharePro);
            }
            getJsCallbackHandler().callbackOk("", proto.getCallbackId());
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    @HybridMethod
    public void initDirectShare(final JsCallProto proto) {
        try {
            final String json = proto.getModel();
            DirectSharePro pro = JsonUtils2.fromJson(json, DirectSharePro.class);
            // Works on the raw JSON, so tracking data is read even if the entity mapping ignores
            // it; it can also turn a null entity into a new one whenever ubtData is present.
            pro = applyUbtData(json, pro);
            if (pro != null) {
                getShareView().directShare(pro);
            }
            getJsCallbackHandler().callbackOk("", proto.getCallbackId());
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    /**
     * ubtData may be a nested object or a string holding JSON, since optString and getString both
     * read it back as text that is then parsed again; any parse error is thrown to the caller's
     * catch.
     */
    private DirectSharePro applyUbtData(String model, DirectSharePro pro) throws JSONException {
        JSONObject jsonObject = new JSONObject(model);
        String ubtDataStr = jsonObject.optString("ubtData");
        // A missing or empty ubtData leaves pro untouched, so the returned value can still be
        // null.
        if(!TextUtils.isEmpty(ubtDataStr)) {
            JSONObject ubtData = new JSONObject(jsonObject.getString("ubtData"));
            String pageId = ubtData.optString("pageId");
            String businessInfoStr = ubtData.optString("businessInfo");
            // Stays null when businessInfo is missing or empty, so ShareUBTInfo can receive a null
            // map next to the page id.
            HashMap businessInfoMap = null;
            if(!TextUtils.isEmpty(businessInfoStr)) {
                businessInfoMap = JsonUtils2.fromJson(businessInfoStr, HashMap.class);
            }
            ShareUBTInfo info = new ShareUBTInfo(businessInfoMap, pageId);
            if(pro == null) {
                pro = new DirectSharePro();
            }
            pro.setUbtData(info);
        }
        return pro;
    }

    @HybridMethod
    public void directItemShare(final JsCallProto proto) {
        try {
            DirectSharePro pro = JsonUtils2.fromJson(proto.getModel(), DirectSharePro.class);
            if(pro != null) {
                // Only tapType 8 passes a ShareResultCallback and answers later from onResult;
                // every other tap type answers OK at once with an empty result.
                if(pro.getTapType() == 8) {
                    getShareView().directItemShare(pro, new ShareResultCallback() {
                        @Override
                        public void onResult(Integer code, String msg) {
                            try {
                                JSONObject result = buildResult(code, msg);
                                getJsCallbackHandler().callbackOk(result, proto.getCallbackId());
                            } catch (Exception e) {
                                e.printStackTrace();
                                JSONObject errorResult = buildResult(-999, "数据转化异常");
                                getJsCallbackHandler().callbackOk(errorResult, proto.getCallbackId());
                            }
                        }
                    });
                } else {
                    getShareView().directItemShare(pro);
                    getJsCallbackHandler().callbackOk("", proto.getCallbackId());
                }
            } else {
                // A model that parses to null is still acknowledged as OK.
                getJsCallbackHandler().callbackOk("", proto.getCallbackId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    /**
     * Produces {code, message, systemCode "62"}; put errors are only printed, so the object may be
     * partly filled but is never null.
     */
    private JSONObject buildResult(Integer code, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("message", msg);
            result.put("systemCode", "62");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Prefers the host object when it implements ShareListener, so the host's own share handling
     * wins; otherwise it falls back to the controller, which is created on the first such call.
     */
    private ShareListener getShareView() {
        if (getHost().getHostObject() instanceof ShareListener) {
            return ((ShareListener) getHost().getHostObject());
        }
        return getShareHelper();
    }

    private WebShareController getShareHelper(){
        if (shareHelper == null) {
            shareHelper = new WebShareController(getActivity(), getWebView());
            // initHandlers runs once, right after construction and before the controller is handed
            // out.
            shareHelper.initHandlers();
        }
        return shareHelper;
    }
}
