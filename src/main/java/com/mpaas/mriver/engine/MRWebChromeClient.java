/*
 * Wraps a page's web view and listens to its browser callbacks, turning them into extension
 * notifications and bridge calls. Progress and title changes are passed to PageProcessPoint and
 * ReceivedTitlePoint extensions created for the page node; tiny apps get no progress events.
 * Console messages carry calls from JavaScript to native code. Those that begin with the page's
 * bridge token plus a fixed header are parsed as JSON and sent through the NativeBridge, and each
 * native result goes back through the RenderBridge under the same clientId. onRelease clears the
 * page, so later console messages and pending native results are dropped.
 */
package com.mpaas.mriver.engine;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.engine.extensions.page.PageProcessPoint;
import com.mpaas.mriver.engine.extensions.page.ReceivedTitlePoint;
import com.mpaas.mriver.engine.misc.proxy.H5WebChromeClientProxy;
import com.mpaas.mriver.nebula.api.webview.APFileChooserParams;
import com.mpaas.mriver.nebula.api.webview.APJsPromptResult;
import com.mpaas.mriver.nebula.api.webview.APJsResult;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebView;

/**
 * Created per page with the two bridges it routes console calls through; the same instance must
 * not outlive the page, because onRelease is the only step that cuts it off.
 */
public class MRWebChromeClient implements APWebChromeClient {

    private static final String TAG = "AriverEngine:" + MRWebChromeClient.class.getSimpleName();

    /**
     * Only the second half of the expected prefix; handleMsgFromJs puts the page's bridge token in
     * front of it before matching.
     */
    private static final String BRIDGE_MSG_HEADER = "h5container.message: ";

    /**
     * page and node hold the same object, kept as a Node for ExtensionPoint.node(); onRelease
     * clears only page, and every method checks page before it uses node.
     */
    private Page page;
    private Node node;
    private NativeBridge nativeBridge;
    private RenderBridge renderBridge;

    public MRWebChromeClient(Page h5Page, NativeBridge nativeBridge, RenderBridge renderBridge) {
        this.page = h5Page;
        this.node = h5Page;
        this.nativeBridge = nativeBridge;
        this.renderBridge = renderBridge;
    }

    @Override
    public void onProgressChanged(APWebView webview, int newProgress) {
        // Tiny apps return here before any extension runs, so PageProcessPoint never sees their
        // progress values.
        if (page != null && page.getApp() != null && page.getApp().isTinyApp()) {
            RVLogger.debug(TAG, "tiny app not send  progress event, " + newProgress);
            return;
        }
        RVLogger.d(TAG, "onProgressChanged [progress] " + newProgress);
        if (page != null) {
            // The extension proxy is built again on each call, so it reflects the extensions
            // registered for the node at that moment.
            PageProcessPoint h5PageProcessPoint = ExtensionPoint.as(PageProcessPoint.class).node(node).create();
            h5PageProcessPoint.onProgressChanged(webview.getUrl(), newProgress);
        }
    }

    @Override
    public void onReceivedTitle(APWebView webview, String title) {
        RVLogger.d(TAG, "onReceivedTitle [title] " + title + " " + webview.getUrl());
        if (page != null) {
            ReceivedTitlePoint receivedTitlePoint = ExtensionPoint.as(ReceivedTitlePoint.class).node(node).create();
            receivedTitlePoint.onReceivedTitle(webview.getUrl(), title);
        }
    }

    @Override
    public boolean onCreateWindow(APWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    @Override
    public void onCloseWindow(APWebView window) {

    }

    @Override
    public boolean onJsAlert(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(APWebView view, String url, String message, String defaultValue, APJsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public void onReceivedIcon(APWebView view, Bitmap icon) {
    }

    @Override
    public void onReceivedTouchIconUrl(APWebView view, String url, boolean precomposed) {
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning false leaves the message unconsumed; a null page means onRelease has already
        // run.
        if (consoleMessage == null || page == null) {
            RVLogger.d(TAG, "onConsoleMessage input illegal: " + consoleMessage + ", " + page);
            return false;
        }

        String msg = consoleMessage.message();
        int line = consoleMessage.lineNumber();
        RVLogger.d(TAG, "onConsoleMessage : " + msg + ", " + line);
        // The return value is true only when the message was a bridge call that was sent on to
        // native code.
        return handleMsgFromJs(msg);
    }

    @Override
    public void onRequestFocus(APWebView view) {
    }

    @Override
    public void onHideCustomView() {
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    /**
     * If no H5WebChromeClientProxy is registered, nothing is called and uploadFile is never
     * invoked by this class.
     */
    @Override
    public void openFileChooser(ValueCallback uploadFile, boolean capture) {
        H5WebChromeClientProxy h5WebChromeClientProxy = RVProxy.get(H5WebChromeClientProxy.class);
        if (h5WebChromeClientProxy != null) {
            h5WebChromeClientProxy.openFileChooser(page, uploadFile, capture);
        }
    }

    /**
     * Same routing as the two-argument form, plus the chooser parameters.
     */
    @Override
    public void openFileChooser(ValueCallback uploadFile, boolean capture, APFileChooserParams params) {
        H5WebChromeClientProxy h5WebChromeClientProxy = RVProxy.get(H5WebChromeClientProxy.class);
        if (h5WebChromeClientProxy != null) {
            h5WebChromeClientProxy.openFileChooser(page, uploadFile, capture, params);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
    }


    /**
     * After this, console messages are ignored and native results that arrive late are dropped in
     * the callback's null check.
     */
    public void onRelease() {
        page = null;
    }

    /**
     * Returns true only for a well-formed bridge message with a clientId. For example, with token
     * T, a text of T + "h5container.message: " + {"clientId":"7","func":"x","param":{}} is sent to
     * native as call "x" with id "7".
     */
    private boolean handleMsgFromJs(String msgText) {
        if (TextUtils.isEmpty(msgText) || page == null) {
            return false;
        }

        // Once the page has exited, no bridge calls are sent even though the client has not been
        // released.
        if (page.isExited()) {
            return false;
        }
        RVLogger.d("TAG", msgText);
        // The token is read from the page on each call, so a message counts as a bridge call only
        // when it carries this page's current token.
        String msgHeader = WebRenderUtils.getBridgeToken(this.page) + BRIDGE_MSG_HEADER;
        if (msgText.startsWith(msgHeader)) {
            // Removing the header leaves only the JSON body; text that fails to parse or yields an
            // empty object is rejected below.
            JSONObject msgJson = JSONUtils.parseObject(msgText.replaceFirst(msgHeader, ""));
            if (msgJson == null || msgJson.isEmpty()) {
                RVLogger.d(TAG, "msgText json object is empty");
                return false;
            }
            final String clientId = JSONUtils.getString(msgJson, "clientId");
            final String name = JSONUtils.getString(msgJson, "func");
            JSONObject param = JSONUtils.getJSONObject(msgJson, "param", null);
            // clientId is required because it is the eventId under which the result is returned to
            // the render side.
            if (TextUtils.isEmpty(clientId)) {
                RVLogger.d(TAG, "clientId IS empty");
                return false;
            }
            NativeCallContext callContext = new NativeCallContext.Builder()
                    .name(name).params(param).node(this.page).id(clientId)
                    .render(page.getRender())
                    .build();
            // The callback may fire more than once when keepCallback is true; each firing sends
            // its own render message.
            nativeBridge.sendToNative(
                    callContext, new SendToNativeCallback() {
                        @Override
                        public void onCallback(JSONObject result, boolean keepCallback) {
                            // The callback can arrive after onRelease; without this check
                            // page.getRender() would be called on null.
                            if (page == null) {
                                return;
                            }
                            // Results go back as a "callback" event using the original func name
                            // and clientId, so the JavaScript side can match them to its request.
                            RenderCallContext renderCallContext = RenderCallContext.newBuilder(page.getRender())
                                    .action(name)
                                    .eventId(clientId)
                                    .type("callback")
                                    .keep(keepCallback)
                                    .param(result)
                                    .build();
                            renderBridge.sendToRender(renderCallContext, null);
                        }
                    });

            // Consumes the console message so it is not treated as ordinary log output.
            return true;
        } else if (!msgText.startsWith("invokeJS msgType")
                && !msgText.contains("load AlipayJSBridge")) {
            // Plain console output is logged per app id, apart from the bridge's own invoke and
            // load messages.
            RVLogger.d("NBH5AppContentLog", "AppId/" + page.getApp().getAppId() + "," + msgText);
        }

        // Reached by every message that did not start with the full token and header; if the
        // header is present with a different prefix, that prefix is logged. For example, "U" +
        // header + "{}" with token T logs prefixStr = "U".
        int tokenIndex = msgText.indexOf(BRIDGE_MSG_HEADER);
        if (tokenIndex >= 0 && msgText.length() > tokenIndex) {
            String prefixStr = msgText.substring(0, tokenIndex);
            RVLogger.d(TAG, "handleMsgFromJS token invalid! prefixStr = " + prefixStr);
        }

        return false;
    }
}
