/*
 * Implements the native side of a JS importScripts call for a V8 worker: each string argument is
 * either passed to the worker's synchronous JS API handler or resolved, loaded and run in the
 * worker's appx JS context. onCallFunction first waits on the worker's pause check and returns
 * early if the worker is released. handleResourceRequest then gets script text from loadResource,
 * which asks the app's ResourceLoadPoint extension for the resource, wraps it in a
 * WebResourceResponse and reads it into a UTF-8 string with webResourceResponseToStr. After
 * destroy clears the App reference, loadResource returns null for every URL.
 */
package com.alibaba.ariver.v8worker;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.engine.common.worker.WorkerUtils;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSCallback;
import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

 public class ImportScriptsCallback extends JSCallback {
     /**
      * URLs starting with this prefix, compared case-insensitively, are never fetched; the full
      * URL goes to handleSyncJsapiRequest instead.
      */
     public static final String KYLIN_BRIDGE = "https://alipay.kylinBridge";
     private App app;
     private V8Worker worker;
     public ImportScriptsCallback(App app, V8Worker worker) {
         this.worker = worker;
         this.app = app;
     }
 
     @Override
     public JSValue onCallFunction(Arguments arguments) {
         //此处对应JS的importScripts函数
         RVLogger.d("ImportScriptsCallback", "onCallFunction func: " + arguments.getFunctionName());
         // This runs before the released check, so a worker released during the wait returns null
         // without importing anything.
         worker.waitIfAppPaused();
         if (worker.isReleased()) {
             // 如果已经释放，直接返回
             return null;
         }
         try {
             for (int i = 0; i < arguments.count(); i++) {
                 // Each argument is cast to JSString; a non-string argument throws, the catch
                 // below ends the loop, and later arguments are not imported.
                 JSString value = (JSString) arguments.get(i);
                 String url = value.toString(arguments.getContext());
                 if (url == null) {
                     continue;
                 }
                 String filename = url.trim();
                 // Once the appx worker script is loaded, any URL with its prefix is skipped, so
                 // it never runs twice.
                 if (worker.isAppxLoaded() && WorkerUtils.startsWithIgnoreCase(filename, worker.getAppxWorkerJsUrl())) {
                     continue;// js api 都在主入口js中已经加载过, 这里跳过
                 }
                 // The logged name is cut to 200 characters plus "..", and the log shows whether
                 // it exactly equals the appx worker URL.
                 RVLogger.d("ImportScriptsCallback", "importScripts " + ((filename.length() > 200) ? filename.substring(0, 200) + ".." : filename)
                         + " ? " + worker.getAppxWorkerJsUrl().equals(filename));
                 if (WorkerUtils.startsWithIgnoreCase(filename, KYLIN_BRIDGE)) {
                     worker.getJsApiHandler().handleSyncJsapiRequest(filename);
                 } else {
                     handleResourceRequest(filename, worker.getAppxJSContext());
                 }
                 // Releases the native handle of the argument string after its URL has been
                 // handled.
                 value.delete();
             }
         } catch (Throwable e) {
             RVLogger.e("ImportScriptsCallback", "work load url form mainPageResourceResponse error! ", e);
         }
         return null;
     }
 
     public void handleResourceRequest(String url, JSContext jsContext){
         String js = loadResource(url);
         if (!TextUtils.isEmpty(js)) {
             RVLogger.d("ImportScriptsCallback", " >>> js loaded " + url + ", " + js.length() + " bytes");
             // The start time is taken after loading, so the recorded cost covers script execution
             // only.
             long st = SystemClock.elapsedRealtime();
             worker.executeScript(js, url, jsContext);
             // The flag and cost are set only for the first successful run of a URL with the appx
             // worker prefix.
             if (!worker.mAppxLoaded && V8Utils.startsWithIgnoreCase(url, worker.getAppxWorkerJsUrl())) {
                 worker.mAppxLoaded = true;
                 worker.mAppxWorkerJsCost = SystemClock.elapsedRealtime() - st;
             }
             RVLogger.d("ImportScriptsCallback", " >>> js executed " + url);
         } else {
             RVLogger.d("ImportScriptsCallback", " >>> load js failed :" + url);
         }
     }
 
 
     public String loadResource(String url) {
         if (app == null) {
             return null;
         }
         String res = null;
         if (url.startsWith("/") && null != worker.getWorkerId()) {
             String mainJs = worker.getWorkerId();
             url = mainJs.replace("/index.worker.js", url);
         }
         // canUseFallback(true) allows the load point to use its fallback source when the primary
         // lookup does not supply the resource.
         Resource resource = ExtensionPoint.as(ResourceLoadPoint.class).node(app).create()
                 .load(ResourceLoadContext.newBuilder().canUseFallback(true).originUrl(url).build());
         if (resource != null) {
             RVLogger.d("ImportScriptsCallback", "shouldInterceptRequest got resource: " + resource);
             String mimeType = resource.getMimeType();
             String encoding = resource.getEncoding();
             WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, encoding, resource.getStream());
             // The CORS header, built from the worker id, is set only on API 21 and later.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                 Map<String, String> headers = new HashMap<String, String>();
                 headers.put("Access-Control-Allow-Origin", UrlUtils.getCORSUrl(worker.getWorkerId()));
                 webResourceResponse.setResponseHeaders(headers);
             }
             res = webResourceResponseToStr(webResourceResponse);
         }
         // A null result logs both errors, while an empty string logs only the second.
         if (res == null) {
             RVLogger.e("ImportScriptsCallback", "loadResource h5ContentProvider.getContent return null");
         }
         if (TextUtils.isEmpty(res)) {
             RVLogger.e("ImportScriptsCallback", "*** Failed to load: " + url);
         }
         return res;
     }
     /**
      * Reads the whole stream in 1024-byte chunks and decodes it as UTF-8, whatever encoding the
      * response declares; an IOException while reading yields null.
      */
     public static String webResourceResponseToStr(WebResourceResponse rs) {
         InputStream stream = null;
         try {
             stream = rs.getData();
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
             int len;
             byte[] buf = new byte[1024];
             while ((len = stream.read(buf)) != -1) {
                 byteArrayOutputStream.write(buf, 0, len);
             }
             stream.close();
             return byteArrayOutputStream.toString("UTF-8");
         } catch (IOException e) {
             // On a read error null is returned to the caller.
             RVLogger.e("ImportScriptsCallback", "webResourceResponseToStr close stream error", e);
             return null;
         } finally {
             // Closing again here covers the path where reading threw before the close above ran.
             if (stream != null) {
                 try {
                     stream.close();
                 } catch (IOException e) {
                     RVLogger.e("ImportScriptsCallback", "webResourceResponseToStr close stream error", e);
                 }
             }
         }
     }
 
     /**
      * Only the App is cleared; after this loadResource returns null, so handleResourceRequest
      * logs a failure and executes nothing.
      */
     public void destroy(){
         app = null;
     }
 }
