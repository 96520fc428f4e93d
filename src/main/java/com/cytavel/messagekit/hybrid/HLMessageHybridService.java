/*
 * Exposes two script-callable methods under the "business/message" service. receiveMessage parses
 * the page's JSON model and registers the page with HLMessagePusher on one of three channels, and
 * unregisterReceiver removes one page or all receivers. Each registration gets a MessageShower
 * from createCallbackListener. When a message is shown for the page, that MessageShower reports
 * pageUrl, url, channel and message id back to the script through its callback id. The pusher's
 * listener is dropped on unregister and again when the service is destroyed.
 */
package com.cytavel.messagekit.hybrid;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.messagekit.engine.model.HLMessageHybridData;
import com.cytavel.messagekit.listener.MessageShower;
import com.cytavel.messagekit.view.HLMessagePusher;
import com.cytavel.publicbundle.util.JsonUtils2;

import org.json.JSONObject;

/**
 * h5接收消息
 */
@HybridService(name = "business/message")
public class HLMessageHybridService extends BaseHybridService {
    /**
     * Channel codes are compared with the model's channel string. Any value other than "0" or "1",
     * including null, takes the "2" branch.
     */
    private static final String CHANNEL_TCP = "0";
    private static final String CHANNEL_SHOW = "1";
    private static final String CHANNEL_WEBVIEW = "2";

    /**
     * Web容器注册一个监听消息接口
     */
    @HybridMethod
    public void receiveMessage(final JsCallProto jsCallProto) {

        HLMessageHybridData data = JsonUtils2.fromJson(jsCallProto.getModel(),HLMessageHybridData.class);
        // A missing activity, an unparsable model or an empty pageUrl fails the call. The fail
        // callback is sent only when the script supplied a callback id.
        if (getActivity() == null || data == null || TextUtils.isEmpty(data.getPageUrl())) {
            if (jsCallProto.getCallbackId() != null) {
                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            }
            return;
        }
        // Example: channel "1" goes to showWebViewMessage with a null third argument. Channel "5"
        // goes to receiveWebViewMessage and is reported as "2".
        if (CHANNEL_TCP.equals(data.getChannel())) {
            HLMessagePusher.getInstance().receiveWebViewMessageTCP(getActivity(), data.getPageUrl(),
                    createCallbackListener(jsCallProto.getCallbackId(), CHANNEL_TCP, data.getUrl()));
        } else if (CHANNEL_SHOW.equals(data.getChannel())) {
            HLMessagePusher.getInstance().showWebViewMessage(getActivity(), data.getPageUrl(), null,
                    createCallbackListener(jsCallProto.getCallbackId(), CHANNEL_SHOW, data.getUrl()));

        } else {
            HLMessagePusher.getInstance().receiveWebViewMessage(getActivity(), data.getPageUrl(),
                    createCallbackListener(jsCallProto.getCallbackId(), CHANNEL_WEBVIEW, data.getUrl()));
        }

    }

    /**
     * Returns null when callbackId is empty, so the pusher gets no listener and the script is
     * never notified. The channel and url are captured at registration, not read from the shown
     * message.
     */
    private MessageShower createCallbackListener(final String callbackId, final String channel, final String url) {
        MessageShower callback = null;
        if (!TextUtils.isEmpty(callbackId)) {
            callback = new MessageShower() {
                @Override
                public void showMessage(String pageUrl, String messageId) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("pageUrl", pageUrl);
                        result.put("url", url);
                        result.put("channel", channel);
                        result.put("msgId", messageId);
                        // A failure while building the JSON is caught below and only traced, so
                        // the script gets no reply in that case.
                        sendCallbackOk(result, callbackId);
                    } catch (Exception e) {
                        traceException(e, "HybridMethod:registerShowListener");
                    }
                }
            };
        }
        return callback;
    }


    /**
     * Web容器取消注册一个监听消息接口
     */
    @HybridMethod
    public void unregisterReceiver(final JsCallProto jsCallProto) {
        HLMessageHybridData data = JsonUtils2.fromJson(jsCallProto.getModel(), HLMessageHybridData.class);
        // Without an activity nothing is unregistered, not even the listener.
        if (getActivity() == null) {
            return;
        }
        // With no pageUrl, every receiver of this activity is removed. Otherwise only the given
        // page is cancelled.
        if (data == null || TextUtils.isEmpty(data.getPageUrl())) {
            cancelListener();
            HLMessagePusher.getInstance().unregisterReceiver(getActivity());
            return;
        }
        cancelListener();
        HLMessagePusher.getInstance().cancel(data.getPageUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pusher's listener so it no longer calls back into this destroyed service.
        cancelListener();
    }

    private void cancelListener() {
        HLMessagePusher.getInstance().unregisterListener();
    }

    // 回调
    private void sendCallbackOk(JSONObject jsonObject, String callbackId) {
        getJsCallbackHandler().callbackOk(jsonObject, callbackId);
    }

}
