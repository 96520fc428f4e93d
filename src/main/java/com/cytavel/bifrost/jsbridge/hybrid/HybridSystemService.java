/*
 * Bridge service registered as system. It gives script a persistent app identifier, the version
 * name and two device values, and it can start a phone dial. Each method builds a small JSON reply
 * and sends it with the call's callback id. Any exception becomes a failure reply followed by a
 * trace. getDeviceInfo is the only method with state: it stores a generated identifier in
 * preferences so later calls return the same value.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.DeviceUtils2;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Description: 告诉h5,一些系统信息 , 包括 App的唯一识别码
 */
@Deprecated
@HybridService(name = "system")
public class HybridSystemService extends BaseHybridService {

    @HybridMethod
    public void getDeviceInfo(JsCallProto jsCallProto) {
        //todo 需要 判断 H5是否会用到这个字段 (调用 app 的 getAppInfo() 这个 H5老接口)
        try {
            // Without an activity there is no preference store to read, so the call fails at once.
            if (null != getActivity()) {
                //todo 临时取现在的 appSsid , 等原生 APP 侧的统一唯一识别码确定了,再修改
                String identifier = PreferenceHelper.getInstance(getActivity()).getString("sp_app_ssid");
                //给一个默认的 ssid
                if (TextUtils.isEmpty(identifier)) {
                    // A random UUID with its four hyphens removed leaves 32 hex characters. It is
                    // saved immediately so each later call reads the same identifier.
                    identifier = UUID.randomUUID().toString().replace("-", "");
                    PreferenceHelper.getInstance(getActivity()).putString("sp_app_ssid", identifier);
                }
                JSONObject object = new JSONObject();
                object.put("identifier", identifier);
                getJsCallbackHandler().callbackOk(object,jsCallProto.getCallbackId());
            } else {
                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            }
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getDeviceInfo");
        }

    }

    @HybridMethod
    public void callTelephone(JsCallProto jsCallProto) {
        try {
            // The call model must be a JSON object containing a tel string. getString throws when
            // tel is missing, which leads to the failure reply.
            JSONObject object = new JSONObject(jsCallProto.getModel());
            String phone = object.getString("tel");
            DeviceUtils2.dialPhone(getActivity(), phone);
            // Success is replied with an empty string once the dial helper returns without
            // throwing.
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:callTelephone");
        }
    }

    @HybridMethod
    public void getAppVersion(JsCallProto jsCallProto) {
        try {
            JSONObject object = new JSONObject();
            object.put("appVersion", AppInfoUtils.getVersionName(getActivity()));
            getJsCallbackHandler().callbackOk(object, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getAppVersion");
        }
    }

    @HybridMethod
    public void getSubscriberId(JsCallProto jsCallProto) {
        try {
            JSONObject object = new JSONObject();
            // The reply key subscriberId carries the value from DeviceUtils2.getDeviceId.
            object.put("subscriberId", DeviceUtils2.getDeviceId(getActivity()));
            getJsCallbackHandler().callbackOk(object, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getAppVersion");
        }
    }

    @HybridMethod
    public void getImei(JsCallProto jsCallProto) {
        try {
            JSONObject object = new JSONObject();
            // The reply key imei carries the value from DeviceUtils2.getChannelLegacy.
            object.put("imei", DeviceUtils2.getChannelLegacy(getActivity()));
            getJsCallbackHandler().callbackOk(object, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getAppVersion");
        }
    }

}
