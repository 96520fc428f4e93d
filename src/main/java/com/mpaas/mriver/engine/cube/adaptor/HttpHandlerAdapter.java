/*
 * Serves cube network requests, package first and network second. sendRequest moves the work onto
 * the URGENT_DISPLAY executor. execute cleans the url and resolves the engine from the request's
 * app instance id. It makes relative urls absolute using the engine's onlineHost start parameter.
 * It then tries the engine's ResourceLoadPoint and falls back to RVTransportService. Each outcome
 * answers the listener through onHttpFinish: error code "2" when the app instance or engine is
 * missing, "3" when the network step yields nothing.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antcube.AntCube;
import com.antfin.cube.platform.handler.ICKRequestHandler;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class HttpHandlerAdapter implements ICKRequestHandler {

    private static String TAG =  "NebulaX.AriverEngine:HttpHandlerAdapter";

    @Override
    public void sendRequest(final ICKHttpRequest request, final ICKOnHttpListener listener) {
        RVLogger.d(TAG, "sendRequest " + request.getUrl());
        // The listener is therefore called back from an executor thread, not from the thread that
        // called sendRequest.
        ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
            @Override
            public void run() {
                execute(request , listener);
            }
        });
    }

    private void execute(final ICKHttpRequest request, final ICKOnHttpListener listener){
        // The cleaned url is used for the engine check logs, the package lookup and the network
        // request alike.
        String url = CubeUtils.removeUrlDotSegments(request.getUrl());
        NXIMFHttpResponse.Builder responseBuilder = NXIMFHttpResponse.newBuilder();
        // The app instance id is read from the request parameters under PARAM_KEY_APP_INSTANCE,
        // and the cast requires a String there.
        String appInstanceId = (String) request.getParameters().get("PARAM_KEY_APP_INSTANCE");
        if(!TextUtils.isEmpty(appInstanceId)){
            // Only a non-empty id is wrapped by AntCube; an empty one is rejected just below with
            // error code "2".
            appInstanceId = AntCube.wrapAppId(appInstanceId);
        }
        if (TextUtils.isEmpty(appInstanceId)) {
            RVLogger.d(TAG, "load fail appInstanceId is null " + url);
            listener.onHttpFinish(responseBuilder.errorCode("2").errorMessage("appInstanceId proxy is empty").build()); // appInstanceId is null
            return;
        }
        final RVEngine engine = CubeUtils.getTargetEngine(appInstanceId);
        //engine not exist
        if(engine == null){
            RVLogger.d(TAG, "load fail engine proxy is null " + url);
            listener.onHttpFinish(responseBuilder.errorCode("2").errorMessage("engine proxy is null").build());
            return;
        }

        // A url that CubeUtils does not treat as online is joined with the onlineHost value from
        // the engine's start parameters before either loader sees it.
        if(! CubeUtils.isOnlineUrl(url)){
            Bundle startParams = engine.getStartParams();
            String onlineHost =  BundleUtils.getString(startParams, "onlineHost");
            url = CubeUtils.connectUrl(onlineHost, url);
        }
        // The extension point and the context's source node both use the engine's node, so
        // extensions attached to that node serve the load.
        ResourceLoadPoint resourceLoadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(engine.getNode())
                .create();
        ResourceLoadContext resourceLoadContext = ResourceLoadContext
                .newBuilder()
                .uri(Uri.parse(url))
                .sourceNode(engine.getNode())
                .originUrl(url)
                .build();
        Resource resource = resourceLoadPoint.load(resourceLoadContext);
        // A package resource with bytes is answered as status 200 with no network call. A resource
        // whose bytes are null falls through to the network path.
        if(resource != null && resource.getBytes() != null){
            byte[] response = resource.getBytes();
            RVLogger.d(TAG, "load success from pkg " + url);
            listener.onHttpFinish(responseBuilder.statusCode(200).data(response).build());
            return;
        }

        RVTransportService transportService = RVProxy.get(RVTransportService.class);
        RVHttpRequest nebulaRequest = RVHttpRequest.newBuilder()
                .method(request.getMethod())
                .requestData(request.getBody())
                .timeout(request.getTimeouts())
                .url(url)
                .useSpdy(false)
                .build();
        RVHttpResponse nebulaResponse = null;
        try {
            nebulaResponse = transportService.httpRequest(nebulaRequest);
            // Only a response carrying a body stream counts. Its real status code is passed on, so
            // a non-200 body still reaches the listener as data.
            if(nebulaResponse != null && nebulaResponse.getResStream()!=null){
                InputStream inputStream = nebulaResponse.getResStream();
                byte[] response = IOUtils.readToByte(inputStream);
                RVLogger.d(TAG, "load success from online " + url);
                listener.onHttpFinish(responseBuilder.statusCode(nebulaResponse.getStatusCode()).data(response).build());
                return;
            }
        } catch (InterruptedException e) {
            RVLogger.e(TAG,"httpRequest exception",e);
        } catch (ExecutionException e) {
            RVLogger.e(TAG,"httpRequest exception",e);
        } catch (IOException e) {
            RVLogger.e(TAG,"httpRequest exception",e);
        }
        RVLogger.d(TAG, "load fail " + url);
        // Error code "3" covers a null response, a response without a stream, and every caught
        // exception.
        listener.onHttpFinish(responseBuilder.errorCode("3").errorMessage("unknow error").build());
    }

}
