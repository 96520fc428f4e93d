/*
 * Exposes NFC to mini-app pages as bridge APIs and turns the activity's NFC intents into events
 * for the active page. Every API builds a Workflow chain that begins with permissionUnit. Most
 * chains then add adapterUnit, and the per-tag calls add tagLookupUnit and tagCheckUnit keyed by
 * instanceId, before a final unit does the work and answers the callback. The call order the code
 * supports is: start discovery, receive an NFCDiscovered event, bind the tag to an instanceId with
 * getNFCTag, then connect, exchange data and close. Shared state lives in currentTag, the
 * discovering flag and the tagConnections map, and onInitialized builds the service, map and units
 * that every API uses.
 */
package com.alibaba.ariver.commonability.nfc.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.activity.ActivityOnNewIntentPoint;
import com.alibaba.ariver.commonability.core.workflow.InterceptWorkflowUnit;
import com.alibaba.ariver.commonability.core.workflow.SimpleWorkflowUnit;
import com.alibaba.ariver.commonability.core.workflow.Workflow;
import com.alibaba.ariver.commonability.core.workflow.WorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrorCode;
import com.alibaba.ariver.commonability.nfc.impl.NfcService;
import com.alibaba.ariver.commonability.nfc.impl.NfcServiceImpl;
import com.alibaba.ariver.commonability.nfc.impl.OnNFCSettingListener;
import com.alibaba.ariver.commonability.nfc.jsapi.unit.NfcAdapterUnit;
import com.alibaba.ariver.commonability.nfc.jsapi.unit.PermissionUnit;
import com.alibaba.ariver.commonability.nfc.jsapi.unit.RichTextEntityDeserializer;
import com.alibaba.ariver.commonability.nfc.jsapi.unit.TagLookupUnit;
import com.alibaba.ariver.commonability.nfc.jsapi.unit.TechFilter;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.ReflectUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NFCBridgeExtension implements ActivityOnNewIntentPoint, BridgeExtension {
    private static final String TAG = "CommonAbility#NFCBridgeExtension";

    /**
     * Name-to-class table for the eight mapped technologies, filled once in the static block.
     * getTechName maps a class name to a page-facing name and getTechClass maps back. The same
     * list is also handed to TechFilter, so an entry added here shows up in all three places.
     */
    private static List<TechType> techTypes = new ArrayList<>();

    /**
     * Created in onInitialized and passed to adapterUnit and permissionUnit, so those units and
     * this class act on the same service instance.
     */
    private NfcService nfcService;
    /**
     * Tag handles keyed by the page-chosen instanceId. getNFCTag writes entries, and tagLookupUnit
     * and tagCheckUnit receive this same map instance, so they see what getNFCTag stored. A second
     * getNFCTag with the same id replaces the entry, and closeNFC leaves entries in place.
     */
    private Map<String, RecommendSpotController> tagConnections;
    private WorkflowUnit adapterUnit;
    private WorkflowUnit permissionUnit;
    private TechFilter techFilter;
    private TagLookupUnit tagLookupUnit;
    private RichTextEntityDeserializer tagCheckUnit;

    /**
     * The last tag taken from an ACTION_TECH_DISCOVERED intent with a non-empty tech list.
     * startNFCDiscovery resets it to null, and getNFCTag answers NO_TAG while it is null.
     */
    private Tag currentTag;
    /**
     * True from a successful startNFCDiscovery until either stopNFCDiscovery or the next intent
     * accepted by onNewIntent. While it is set, start rejects with ALREADY_DISCOVERING; while it
     * is clear, stop rejects with NOT_DISCOVERING.
     */
    private boolean discovering;

    static {
        // These display names are the strings pages pass as tech to getNFCTag and receive in the
        // techs list of NFCDiscovered events.
        techTypes.add(new TechType("NFC-A", NfcA.class));
        techTypes.add(new TechType("NFC-V", NfcV.class));
        techTypes.add(new TechType("ISO-DEP", IsoDep.class));
        techTypes.add(new TechType("NDEF", Ndef.class));
        techTypes.add(new TechType("NFC-B", NfcB.class));
        techTypes.add(new TechType("NFC-F", NfcF.class));
        techTypes.add(new TechType("MIFARE Classic", MifareClassic.class));
        techTypes.add(new TechType("MIFARE Ultralight", MifareUltralight.class));
    }

    /**
     * Builds the techs list for an NFCDiscovered event and, as a side effect, stores the intent's
     * tag in currentTag. Example: a tag listing android.nfc.tech.NfcA,
     * android.nfc.tech.MifareClassic and android.nfc.tech.NdefFormatable yields [NFC-A, MIFARE
     * Classic]. NdefFormatable has no techTypes entry, so its empty name is skipped.
     */
    private Object[] getDiscoveredTechs(Intent intent) {
        List<String> techs = new ArrayList<>();
        Tag tag = intent.getExtras().getParcelable(NfcAdapter.EXTRA_TAG);
        // With no tag or an empty tech list, the method returns an empty array and leaves
        // currentTag unchanged, so a tag seen earlier stays available to getNFCTag.
        if (tag == null || tag.getTechList() == null || tag.getTechList().length == 0) {
            return techs.toArray();
        }

        currentTag = tag;
        String[] strings = tag.getTechList();
        for (String string : strings) {
            String techName = getTechName(string);
            if (!TextUtils.isEmpty(techName)) {
                techs.add(techName);
            }
        }
        return techs.toArray();
    }

    /**
     * Linear search over techTypes by fully qualified class name. For an unknown class it returns
     * an empty string, never null, so the caller tests the result with TextUtils.isEmpty.
     */
    private static String getTechName(String clazz) {
        for (TechType type : techTypes) {
            if (TextUtils.equals(type.techClass.getName(), clazz)) {
                return type.name;
            }
        }
        return "";
    }

    /**
     * Converts the intent's NDEF messages into an array with one inner array per message and one
     * object per record, holding tnf, type, id and payload. Example: two messages, the first with
     * two records and the second with none, give [[{..},{..}], []]. The empty inner array keeps
     * later messages at the same positions as in the intent's list.
     */
    private static Object[] getNdefMessages(Intent intent) {
        JSONArray result = new JSONArray();
        Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // A missing or empty NDEF extra yields an empty array rather than null, so the messages
        // field of an event is always an array.
        if (rawMessages == null || rawMessages.length == 0) {
            return result.toArray();
        }

        int len = rawMessages.length;
        NdefMessage[] messages = new NdefMessage[len];

        for (int i = 0; i < len; i++) {
            JSONArray array = new JSONArray();
            messages[i] = (NdefMessage) rawMessages[i];
            if (messages[i].getRecords() == null || messages[i].getRecords().length == 0) {
                result.add(array);
                continue;
            }

            for (NdefRecord record : messages[i].getRecords()) {
                JSONObject object = new JSONObject();
                object.put("tnf", record.getTnf());
                object.put("type", record.getType());
                object.put("id", record.getId());
                object.put("payload", record.getPayload());
                array.add(object);
            }
            result.add(array);
        }
        return result.toArray();
    }

    // ********************  API  *************************

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getNFCAdapter(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {
        // Hands the current activity to nfcService before the chain runs. getNFCAdapter, enableNFC
        // and startNFCDiscovery are the only APIs that make this call.
        nfcService.onCreate(apiContext.getActivity());
        // The final unit sends SUCCESS with no data, so the page learns only whether the chain
        // reached that unit after permissionUnit and adapterUnit.
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId())
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(BridgeCallback callback) {
                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    }
                }).onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void enableNFC(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {
        nfcService.onCreate(apiContext.getActivity());
        // Unlike the other APIs, this chain has no adapterUnit. The final unit decides for itself
        // through nfcService.isEnabled whether anything needs to change.
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId())
                .addUnit(permissionUnit)
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        // NFC is already on, so the call answers at once without touching the
                        // setting.
                        if (nfcService.isEnabled()) {
                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            return;
                        }

                        // Asks nfcService to turn NFC on and replies from the listener. It sends
                        // SUCCESS when the setting ends up open; otherwise it sends a JSON object
                        // with error 62001 and the message user denied. The page therefore gets
                        // its answer only when onCompleted is called.
                        nfcService.enableNFC(new OnNFCSettingListener() {
                            @Override
                            public void onCompleted(boolean settingOpen) {
                                if (settingOpen) {
                                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                    return;
                                }
                                JSONObject result = new JSONObject();
                                result.put("error", Integer.valueOf(62001));
                                result.put("message", "user denied");
                                callback.sendJSONResponse(result);
                            }
                        });
                    }
                })
                .onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void startNFCDiscovery(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {
        nfcService.onCreate(apiContext.getActivity());
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId())
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(new InterceptWorkflowUnit() {
                    @Override
                    protected boolean onIntercept() {
                        // Rejects a second start while discovery is active, so startDiscovery is
                        // not entered again until stop or a new intent clears the flag.
                        return discovering;
                    }

                    @Override
                    public void onError(BridgeCallback callback) {
                        callback.sendBridgeResponse(NfcErrorCode.ALREADY_DISCOVERING);
                    }
                })
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        // Each inner array holds one class name. In Android's tech-list form, a
                        // tag matches an inner array when it has all of that array's entries, so
                        // one entry per array lets a tag with any single listed technology match.
                        String[][] techs = new String[][] {
                                new String[] { IsoDep.class.getName() },
                                new String[] { NfcV.class.getName() },
                                new String[] { NfcF.class.getName() },
                                new String[] { MifareUltralight.class.getName() },
                                new String[] { MifareClassic.class.getName() },
                                new String[] { NfcA.class.getName() },
                                new String[] { NfcB.class.getName() },
                                new String[] { Ndef.class.getName() }
                        };

                        // stopDiscovery runs before startDiscovery, so the new tech list is
                        // applied to a stopped service.
                        nfcService.stopDiscovery();
                        nfcService.startDiscovery(techs);
                        discovering = true;
                        // Clearing currentTag means getNFCTag reports NO_TAG until a tag arrives
                        // through onNewIntent after this start.
                        currentTag = null;
                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    }
                })
                .onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void stopNFCDiscovery(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {
        // Unlike startNFCDiscovery, this API does not call nfcService.onCreate, so it acts on the
        // service as an earlier call left it.
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId())
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(new InterceptWorkflowUnit() {
                    @Override
                    protected boolean onIntercept() {
                        return !discovering;
                    }

                    @Override
                    public void onError(BridgeCallback callback) {
                        callback.sendBridgeResponse(NfcErrorCode.NOT_DISCOVERING);
                    }
                })
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        // currentTag and the handles in tagConnections are left as they are, so
                        // stopping discovery neither closes nor forgets a bound tag.
                        discovering = false;
                        nfcService.stopDiscovery();
                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    }
                })
                .onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getNFCTag(@BindingApiContext ApiContext apiContext,
                          @BindingParam("instanceId") final String instanceId,
                          @BindingParam("tech") final String tech,
                          @BindingRequest JSONObject request,
                          @BindingCallback BridgeCallback callback) {
        // A fresh holder is made on every call, even one that fails later. It enters
        // tagConnections only when the tag supports the requested technology.
        final RecommendSpotController connection = new RecommendSpotController(instanceId);
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId(), request)
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(techFilter.of(tech))
                .addUnit(new InterceptWorkflowUnit() {
                    @Override
                    protected boolean onIntercept() {
                        return currentTag == null;
                    }

                    @Override
                    public void onError(BridgeCallback callback) {
                        callback.sendBridgeResponse(NfcErrorCode.NO_TAG);
                    }
                })
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        // techFilter.of(tech) runs earlier in the chain. If tech still has no
                        // techTypes entry, clazz is null, and the resulting exception falls to the
                        // catch below as UNKNOWN_ERROR.
                        Class<? extends TagTechnology> clazz = getTechClass(tech);
                        try {
                            // Calls the static get(Tag) factory on the chosen technology class.
                            // That factory returns null when the tag does not support the
                            // technology, which is reported as UNSUPPORTED_TECH.
                            connection.technology = (TagTechnology) ReflectUtils.invokeStaticMethod(
                                    clazz.getName(), "get", new Class[] {Tag.class}, new Object[] {currentTag}
                            );
                            if (connection.technology == null) {
                                unitCallback.sendBridgeResponse(NfcErrorCode.UNSUPPORTED_TECH);
                                return;
                            }
                            // Storing under an existing instanceId replaces the previous handle,
                            // which is closed first if it is still connected.
                            RecommendSpotController previous = tagConnections.get(instanceId);
                            // Only a previous handle that is still connected is closed. A failure
                            // to close is logged and does not stop the replacement.
                            if (previous != null && previous.technology != null && previous.technology.isConnected()) {
                                try {
                                    previous.technology.close();
                                } catch (Exception closeError) {
                                    RVLogger.e(TAG, "getNFCTag", closeError);
                                }
                            }
                            // The handle from the get factory is stored unconnected, so connectNFC
                            // must run before the APIs that check for a connection.
                            tagConnections.put(instanceId, connection);
                            unitCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        } catch (Exception e) {
                            RVLogger.e(TAG, "getNFCTag", e);
                            unitCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                        }
                    }
                })
                .onTrigger();
    }

    /**
     * Inverse of getTechName, matching the display name exactly and case-sensitively. It returns
     * null for an unknown name.
     */
    private static Class<? extends TagTechnology> getTechClass(String name) {
        for (TechType type : techTypes) {
            if (TextUtils.equals(type.name, name)) {
                return type.techClass;
            }
        }
        return null;
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void connectNFC(@BindingApiContext ApiContext apiContext,
                           @BindingParam("instanceId") final String instanceId,
                           @BindingRequest JSONObject request,
                           @BindingCallback BridgeCallback callback) {
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId(), request)
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(tagLookupUnit.of(instanceId))
                .addUnit(tagCheckUnit.of(instanceId))
                .addUnit(new InterceptWorkflowUnit() {
                    @Override
                    protected boolean onIntercept() {
                        // Runs after tagLookupUnit and tagCheckUnit, which receive this instanceId
                        // and the same map. A handle that is already connected is answered with
                        // ALREADY_CONNECTED instead of being connected twice.
                        RecommendSpotController connection = tagConnections.get(instanceId);
                        return connection.technology.isConnected();
                    }

                    @Override
                    public void onError(BridgeCallback callback) {
                        callback.sendBridgeResponse(NfcErrorCode.ALREADY_CONNECTED);
                    }
                })
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        RecommendSpotController connection = tagConnections.get(instanceId);
                        try {
                            // connect opens the link to the tag. Any failure, such as the tag
                            // leaving the field, is logged and reported as CONNECT_FAILED.
                            connection.technology.connect();
                            unitCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        } catch (Exception e) {
                            RVLogger.e(TAG, "connectNFC", e);
                            unitCallback.sendBridgeResponse(NfcErrorCode.CONNECT_FAILED);
                        }
                    }
                })
                .onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void closeNFC(@BindingApiContext ApiContext apiContext,
                         @BindingRequest JSONObject request,
                         @BindingParam("instanceId") final String instanceId,
                         @BindingCallback BridgeCallback callback) {
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId(), request)
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(tagLookupUnit.of(instanceId))
                .addUnit(tagCheckUnit.of(instanceId))
                .addUnit(new InterceptWorkflowUnit() {
                    @Override
                    protected boolean onIntercept() {
                        RecommendSpotController connection = tagConnections.get(instanceId);
                        // Closing a handle that is not connected is rejected with NOT_CONNECTED
                        // rather than treated as success.
                        return !connection.technology.isConnected();
                    }

                    @Override
                    public void onError(BridgeCallback callback) {
                        callback.sendBridgeResponse(NfcErrorCode.NOT_CONNECTED);
                    }
                })
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        RecommendSpotController connection = tagConnections.get(instanceId);
                        // The state is read again here after the intercept check. If the handle is
                        // already closed at this point, the call still answers SUCCESS.
                        if (!connection.technology.isConnected()) {
                            unitCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            return;
                        }

                        try {
                            // The entry stays in tagConnections after close, so connectNFC can
                            // still find the handle under the same instanceId.
                            connection.technology.close();
                            unitCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        } catch (Exception e) {
                            RVLogger.e(TAG, "closeNFC", e);
                            unitCallback.sendBridgeResponse(NfcErrorCode.OPERATION_FAILED);
                        }
                    }
                })
                .onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void setNFCTimeout(@BindingApiContext ApiContext apiContext,
                              @BindingParam("instanceId") final String instanceId,
                              @BindingParam("timeout") final Integer timeout,
                              @BindingRequest JSONObject request,
                              @BindingCallback BridgeCallback callback) {
        // The handle is read once, when the API is called, and both units below capture it. They
        // keep working on that object even if getNFCTag replaces the map entry while the chain
        // runs.
        final RecommendSpotController connection = tagConnections.get(instanceId);
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId(), request)
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(tagLookupUnit.of(instanceId))
                .addUnit(tagCheckUnit.of(instanceId))
                .addUnit(new InterceptWorkflowUnit() {
                    // NfcB, NfcV and Ndef handles are answered with UNSUPPORTED_TECH. Every other
                    // mapped technology reaches the reflective setTimeout call below.
                    @Override
                    protected boolean onIntercept() {
                        // these technologies have no setTimeout
                        return connection.technology instanceof NfcB
                                || connection.technology instanceof NfcV
                                || connection.technology instanceof Ndef;
                    }

                    @Override
                    public void onError(BridgeCallback callback) {
                        callback.sendBridgeResponse(NfcErrorCode.UNSUPPORTED_TECH);
                    }
                })
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        TagTechnology technology = connection.technology;
                        try {
                            // Reflection lets one call cover NfcA, NfcF, IsoDep, MifareClassic and
                            // MifareUltralight, because each declares its own setTimeout(int) and
                            // TagTechnology has none. The Integer timeout is passed as the int
                            // argument, and any failure is reported as OPERATION_FAILED.
                            ReflectUtils.invokeMethod(
                                    technology.getClass().getName(), technology, "setTimeout",
                                    new Class[]{int.class}, new Object[]{timeout}
                            );
                            unitCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        } catch (Exception e) {
                            RVLogger.e(TAG, "setTimeoutNFC", e);
                            unitCallback.sendBridgeResponse(NfcErrorCode.OPERATION_FAILED);
                        }
                    }
                })
                .onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void transceiveNFC(@BindingApiContext ApiContext apiContext,
                              @BindingParam("instanceId") final String instanceId,
                              @BindingParam("data") final byte[] data,
                              @BindingRequest JSONObject request,
                              @BindingCallback BridgeCallback callback) {
        // Captured once before the chain, as in setNFCTimeout.
        final RecommendSpotController connection = tagConnections.get(instanceId);
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId(), request)
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(tagLookupUnit.of(instanceId))
                .addUnit(tagCheckUnit.of(instanceId))
                .addUnit(new InterceptWorkflowUnit() {
                    @Override
                    protected boolean onIntercept() {
                        return !(connection.technology.isConnected());
                    }

                    @Override
                    public void onError(BridgeCallback callback) {
                        callback.sendBridgeResponse(NfcErrorCode.NOT_CONNECTED);
                    }
                })
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        // Null or empty data is rejected with INVALID_PARAM. This check comes
                        // after the connection check, so a disconnected handle reports
                        // NOT_CONNECTED first.
                        if (data == null || data.length == 0) {
                            unitCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                            return;
                        }

                        TagTechnology technology = connection.technology;
                        try {
                            // transceive is invoked reflectively because each concrete technology
                            // class declares it and TagTechnology does not. The reply bytes go
                            // back under data, and any failure, including losing the tag
                            // mid-exchange, is reported as IO_FAILED.
                            byte[] result = (byte[]) ReflectUtils.invokeMethod(
                                    technology.getClass().getName(), technology,
                                    "transceive", new Class[]{byte[].class}, new Object[]{data}
                            );
                            JSONObject response = new JSONObject();
                            response.put("data", result);
                            unitCallback.sendJSONResponse(response);
                        } catch (Exception e) {
                            RVLogger.e(TAG, "transceiveNFC", e);
                            unitCallback.sendBridgeResponse(NfcErrorCode.IO_FAILED);
                        }
                    }
                })
                .onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void getNFCMaxTransceiveLength(@BindingApiContext ApiContext apiContext,
                                          @BindingParam("instanceId") final String instanceId,
                                          @BindingRequest JSONObject request,
                                          @BindingCallback BridgeCallback callback) {
        // Runs on the UI executor. Unlike transceiveNFC, this chain has no connection check, so it
        // also answers for a handle that is not connected.
        final RecommendSpotController connection = tagConnections.get(instanceId);
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId(), request)
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(tagLookupUnit.of(instanceId))
                .addUnit(tagCheckUnit.of(instanceId))
                .addUnit(new SimpleWorkflowUnit() {

                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        TagTechnology technology = connection.technology;
                        try {
                            // getMaxTransceiveLength is called reflectively with no arguments, and
                            // its result is unboxed from Integer. A null result would fail the
                            // unboxing inside the try and be reported as OPERATION_FAILED.
                            int length = (Integer) ReflectUtils.invokeMethod(
                                    technology.getClass().getName(), technology, "getMaxTransceiveLength", null, null
                            );
                            JSONObject obj = new JSONObject();
                            obj.put("length", length);
                            unitCallback.sendJSONResponse(obj);
                        } catch (Exception e) {
                            RVLogger.e(TAG, "getMaxTransceiveLengthNFC", e);
                            unitCallback.sendBridgeResponse(NfcErrorCode.OPERATION_FAILED);
                        }
                    }
                })
                .onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getIsoDepHistoricalBytes(@BindingApiContext ApiContext apiContext,
                                         @BindingParam("instanceId") final String instanceId,
                                         @BindingRequest JSONObject param,
                                         @BindingCallback BridgeCallback callback) {
        // The historical bytes are read from the IsoDep object without RF activity, so this chain
        // makes no connection check.
        final RecommendSpotController controller = tagConnections.get(instanceId);
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId(), param)
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(tagLookupUnit.of(instanceId))
                .addUnit(tagCheckUnit.of(instanceId))
                .addUnit(new SimpleWorkflowUnit() {

                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        // Only an IsoDep handle qualifies. A handle obtained for any other
                        // technology gets UNSUPPORTED_TECH, even when its tag also supports
                        // ISO-DEP.
                        if (!(controller.technology instanceof IsoDep)) {
                            unitCallback.sendBridgeResponse(NfcErrorCode.UNSUPPORTED_TECH);
                            return;
                        }

                        IsoDep nfc = (IsoDep) controller.technology;
                        byte[] bytes = nfc.getHistoricalBytes();
                        JSONObject data = new JSONObject();
                        data.put("histBytes", bytes);
                        unitCallback.sendJSONResponse(data);
                    }
                })
                .onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getNfcAAtqa(@BindingApiContext ApiContext apiContext,
                                         @BindingParam("instanceId") final String instanceId,
                                         @BindingRequest JSONObject param,
                                         @BindingCallback BridgeCallback callback) {
        final RecommendSpotController controller = tagConnections.get(instanceId);
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId(), param)
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(tagLookupUnit.of(instanceId))
                .addUnit(tagCheckUnit.of(instanceId))
                .addUnit(new SimpleWorkflowUnit() {

                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        // This is the same type gate as in getIsoDepHistoricalBytes, but for NfcA:
                        // the page must have called getNFCTag with NFC-A for this instanceId.
                        if (!(controller.technology instanceof NfcA)) {
                            unitCallback.sendBridgeResponse(NfcErrorCode.UNSUPPORTED_TECH);
                            return;
                        }

                        NfcA nfc = (NfcA) controller.technology;
                        // getAtqa returns the value captured when the tag was discovered, so no
                        // connection is needed.
                        byte[] atqa = nfc.getAtqa();
                        JSONObject data = new JSONObject();
                        data.put("atqa", atqa);
                        unitCallback.sendJSONResponse(data);
                    }
                })
                .onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getNfcASak(@BindingApiContext ApiContext apiContext,
                           @BindingParam("instanceId") final String instanceId,
                           @BindingRequest JSONObject param,
                           @BindingCallback BridgeCallback callback) {
        final RecommendSpotController controller = tagConnections.get(instanceId);
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId(), param)
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(tagLookupUnit.of(instanceId))
                .addUnit(tagCheckUnit.of(instanceId))
                .addUnit(new SimpleWorkflowUnit() {

                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        if (!(controller.technology instanceof NfcA)) {
                            unitCallback.sendBridgeResponse(NfcErrorCode.UNSUPPORTED_TECH);
                            return;
                        }

                        NfcA nfc = (NfcA) controller.technology;
                        // getSak returns a short, which is put into the JSON unchanged.
                        short sak = nfc.getSak();
                        JSONObject data = new JSONObject();
                        data.put("sak", sak);
                        unitCallback.sendJSONResponse(data);
                    }
                })
                .onTrigger();
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void writeNdefMessage(@BindingApiContext ApiContext apiContext,
                                 @BindingParam("instanceId") String instanceId,
                                 @BindingParam("texts") String[] texts,
                                 @BindingParam("uris") String[] uris,
                                 @BindingParam("records") JSONArray rawRecords,
                                 @BindingRequest JSONObject param,
                                 @BindingCallback BridgeCallback callback) {
        // Captured once before the chain, like the handles in the other per-tag APIs.
        final RecommendSpotController controller = tagConnections.get(instanceId);
        Workflow.create(callback)
                .analyse("1010461", apiContext.getAppId(), param)
                .addUnit(permissionUnit)
                .addUnit(adapterUnit)
                .addUnit(tagLookupUnit.of(instanceId))
                .addUnit(tagCheckUnit.of(instanceId))
                .addUnit(new InterceptWorkflowUnit() {
                    @Override
                    protected boolean onIntercept() {
                        // Requires an Ndef handle whose tag reports itself writable, and both
                        // failures share UNSUPPORTED_TECH. This check runs before the connection
                        // check below.
                        return !(controller.technology instanceof Ndef) || !((Ndef) controller.technology).isWritable();
                    }

                    @Override
                    public void onError(BridgeCallback callback) {
                        callback.sendBridgeResponse(NfcErrorCode.UNSUPPORTED_TECH);
                    }
                })
                .addUnit(new InterceptWorkflowUnit() {
                    @Override
                    protected boolean onIntercept() {
                        return !(controller.technology.isConnected());
                    }

                    @Override
                    public void onError(BridgeCallback callback) {
                        callback.sendBridgeResponse(NfcErrorCode.NOT_CONNECTED);
                    }
                })
                .addUnit(new SimpleWorkflowUnit() {
                    @Override
                    public void onProcess(BridgeCallback unitCallback) {
                        List<NdefRecord> records = new ArrayList<>();
                        try {
                            // Text records are built only on Lollipop and later, where
                            // NdefRecord.createTextRecord exists; on older versions texts are
                            // skipped without an error. A null language makes createTextRecord use
                            // the default locale.
                            if (!(texts == null || texts.length == 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                for (String text : texts) {
                                    records.add(NdefRecord.createTextRecord(null, text));
                                }
                            }
                            // Records are appended in a fixed order whatever the order of the
                            // request: texts first, then uris, then raw records.
                            if (!(uris == null || uris.length == 0)) {
                                for (String uri : uris) {
                                    records.add(NdefRecord.createUri(uri));
                                }
                            }
                            if (!(rawRecords == null || rawRecords.size() == 0)) {
                                // Only elements that are byte arrays are parsed, and anything else
                                // in records is skipped. A malformed byte array makes the
                                // NdefRecord constructor throw, and the write is abandoned with
                                // INVALID_RECORD before the tag is touched.
                                for (Object rawRecord : rawRecords) {
                                    if (rawRecord instanceof byte[]) {
                                        records.add(new NdefRecord((byte[]) rawRecord));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            RVLogger.e(TAG, "writeNdefMessage", e);
                            unitCallback.sendBridgeResponse(NfcErrorCode.INVALID_RECORD);
                            return;
                        }

                        try {
                            // If no record was built, the NdefMessage constructor rejects the
                            // empty array. The catch then reports IO_FAILED, the same code as a
                            // failed write to the tag.
                            NdefMessage message = new NdefMessage(records.toArray(new NdefRecord[records.size()]));
                            ((Ndef) controller.technology).writeNdefMessage(message);
                            unitCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        } catch (Exception e) {
                            RVLogger.e(TAG, "writeNdefMessage", e);
                            unitCallback.sendBridgeResponse(NfcErrorCode.IO_FAILED);
                        }
                    }
                })
                .onTrigger();
    }

    @Override
    public void onNewIntent(final App app, final Activity activity, final Intent intent) {
        // Intents are ignored when there is no active page with a render, since that render is
        // where events are sent.
        if (app == null || app.getActivePage() == null || app.getActivePage().getRender() == null) {
            return;
        }

        RVLogger.d(TAG, "onNewIntent:" + intent.getAction());
        // Any intent that passes the check above clears the flag, even one that is neither NDEF
        // nor tech discovered. nfcService is not told to stop here.
        discovering = false;
        // Parsing and event delivery run on the IO executor, so onNewIntent returns at once.
        // getActivePage is read again inside the task.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
            @Override
            public void run() {
                // ACTION_NDEF_DISCOVERED sends only messages and does not update currentTag, so
                // getNFCTag can bind a tag only after an ACTION_TECH_DISCOVERED intent. Other
                // actions send no event.
                if (TextUtils.equals(intent.getAction(), NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                    JSONObject data = new JSONObject();
                    data.put("messages", getNdefMessages(intent));
                    JSONObject result = new JSONObject();
                    result.put("data", data);
                    EngineUtils.sendToRender(app.getActivePage().getRender(), "NdefMessage", result, null);
                } else if (TextUtils.equals(intent.getAction(), NfcAdapter.ACTION_TECH_DISCOVERED)) {
                    JSONObject data = new JSONObject();
                    // getDiscoveredTechs runs before sendToRender and stores the tag in
                    // currentTag. A page that calls getNFCTag in response to this event therefore
                    // finds the tag.
                    data.put("techs", getDiscoveredTechs(intent));
                    data.put("messages", getNdefMessages(intent));
                    JSONObject result = new JSONObject();
                    result.put("data", data);
                    EngineUtils.sendToRender(app.getActivePage().getRender(), "NFCDiscovered", result, null);
                }
            }
        });

    }

    @Override
    public void onInitialized() {
        // Builds the service, the shared map and the units once. Every API dereferences these
        // fields, so this must run before any API call.
        nfcService = new NfcServiceImpl();
        tagConnections = new ArrayMap<>();
        adapterUnit = new NfcAdapterUnit(nfcService);
        permissionUnit = new PermissionUnit(nfcService);
        tagLookupUnit = new TagLookupUnit(tagConnections);
        tagCheckUnit = new RichTextEntityDeserializer(tagConnections);
        // TechFilter receives the static techTypes list itself, so it works from the same entries
        // that getTechName and getTechClass use.
        techFilter = new TechFilter(techTypes);
    }

    @Override
    public void onFinalized() {

    }

    /**
     * Returns null. Every API in this class adds permissionUnit as the first unit of its workflow.
     */
    @Override
    public Permission permit() {
        return null;
    }
}
