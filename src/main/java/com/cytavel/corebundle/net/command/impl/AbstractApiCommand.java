/*
 * Base for API commands on the shared IO pool. run passes submitRequest a NetCallback: success
 * goes to the subclass's handleResponse, and failures become an error code delivered to the
 * CallbackSet via the main thread. A network-level failure, or an exception while submitting, also
 * starts a TestNetCommand with the stored test callback.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.talrelia.cknetworking.api.BaseApiResponse;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.socketmanager.NetCallback;
import com.hello.rover.R;
import com.cytavel.corebundle.net.command.inter.NetTestCommand;
import com.cytavel.corebundle.net.command.inter.TaskCommand;
import com.cytavel.corebundle.util.ErrorCode;
import com.cytavel.corebundle.util.ResponseUtil;

import java.util.Date;

/**
 * api command with callback or cache support
 */
public abstract class AbstractApiCommand<Response extends BaseApiResponse> extends AbstractIOCommand implements TaskCommand {

    private static final String TAG = "AbstractApiCommandImpl";
    private TaskCommand.CallbackSet callback;
    protected boolean requireData = true;
    //cache content key
    private String cacheKey;
    private String cacheTag;
    private long lastCacheTime;
    private NetTestCommand.TestNetCallback testCallback;

    public AbstractApiCommand(Context context, TaskCommand.CallbackSet callback) {
        super(context);
        this.callback = callback;
    }

    public AbstractApiCommand(Context context, boolean requireData, TaskCommand.CallbackSet callback) {
        super(context);
        this.requireData = requireData;
        this.callback = callback;
    }

    protected abstract void submitRequest(NetCallback<Response> callback);

    protected abstract void handleResponse(Response response);

    protected boolean isFailureHandled(Response response) {
        return false;
    }

    protected String[] getExtraKeys() {
        return null;
    }

    protected void notifyFailure(final int code, final String msg) {
        // Checked here to avoid posting at all, and again on the main thread because the callback
        // may be destroyed before the post runs.
        if (callback == null || callback.isDestroy()) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !callback.isDestroy()) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void run() {
        try {
            submitRequest(new NetCallback<Response>() {
                @Override
                public void onSuccess(Object o) {
                    Response response = (Response) o;
                    handleResponse(response);
                }

                void handleResponse(Response response) {
                    // Success needs a non-null response with code 0, plus non-null data when
                    // requireData is true; code 0 with null data and requireData true takes the
                    // failure branch.
                    if (ResponseUtil.isSuccess(response, requireData)) {
                        try {
                            AbstractApiCommand.this.handleResponse(response);
                        } catch (Exception e) {
                            Logger.e(TAG, "api command callback error!", e);
                            notifyFailure(ErrorCode.EXCEPTION_ERROR, "");
                        }
                    } else {
                        if (response != null) {
                            // Returning true from isFailureHandled suppresses the default report,
                            // so the subclass owns the error.
                            if (!isFailureHandled(response)) {
                                notifyFailure(response.getCode(), response.getMsg());
                            }
                        } else {
                            if (!isFailureHandled(null)) {
                                notifyFailure(ErrorCode.NULL_RESPONSE_ERROR, "");
                            }
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String errMsg) {
                    // The library's own errorCode and errMsg are only logged; the caller always
                    // sees NETWORK_ERROR with the localized text.
                    notifyFailure(ErrorCode.NETWORK_ERROR, getString(R.string.network_error));

                    Logger.e(TAG, "errCode: " + errorCode + " msg: " + errMsg);
                    runNetTest();
                }

                @Override
                public void onCancel() {
                    // Unlike failures, cancellation is not posted: onCanceled runs on whatever
                    // thread the library calls onCancel from.
                    if (callback == null || callback.isDestroy()) {
                        return;
                    }
                    callback.onCanceled();
                }
            });
        } catch (Exception e) {
            // Reached when submitRequest itself throws; the net test is started before the failure
            // is reported.
            Logger.e(TAG, "api command callback error!", e);
            runNetTest();
            notifyFailure(ErrorCode.EXCEPTION_ERROR, "");
        }

    }

    private void runNetTest() {
        // A new command is built each time; its static running flag makes its run return at once
        // while another test is still running.
        TestNetCommand command = new TestNetCommand(context, testCallback);
        command.execute();
    }

    /**
     * 网路异常回调
     */
    public void setTestCallback(NetTestCommand.TestNetCallback testCallback) {
        this.testCallback = testCallback;
    }

    protected void updateCache(String cacheKey, String cacheTag) {
        this.cacheKey = cacheKey;
        this.cacheTag = cacheTag;

        recordCacheTime();
    }

    private void recordCacheTime() {
        // The epoch-millisecond timestamp changes only for a non-empty key, so updateCache with an
        // empty key keeps the previous time.
        if (!TextUtils.isEmpty(cacheKey)) {
            lastCacheTime = new Date().getTime();
        }
    }
}
