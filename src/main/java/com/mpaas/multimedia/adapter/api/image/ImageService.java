/*
 * Adapts image upload, display and cache deletion onto the multimedia image service protocol
 * obtained through NoAlipayFrameworkUtils. Callers get the singleton from getInstance, which
 * initializes the environment first; the service protocol itself is resolved lazily on first use.
 * Both upload overloads go through doUpload, which builds a request from bytes or a path and wraps
 * the caller's ImageCallback so that task models become TaskInfo and responses become ImageResult.
 * The uri and bytes display overloads wrap their input in an MPImageReq and defer to the main
 * display, which picks a loadImage variant by load type.
 */
package com.mpaas.multimedia.adapter.api.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaImageServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUpRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;
import com.mpaas.multimedia.adapter.api.EnvInitializer;
import com.mpaas.multimedia.adapter.api.TaskInfo;
import com.mpaas.multimedia.adapter.api.log.TraceLogger;

public class ImageService extends EnvInitializer {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction is visible.
     */
    private static volatile ImageService instance;

    /**
     * Filled on the first getService() call, under the same class lock that getInstance uses.
     */
    private APMultimediaImageServiceProtocol mediaService;
    private final static String TAG = "MPImageService";

    private ImageService() {
    }

    public static ImageService getInstance(Context context) {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each running init and creating an
        // instance.
        if (null == instance) {
            synchronized (ImageService.class) {
                if (null == instance) {
                    // 确保mpaas环境初始化
                    init(context);
                    // Assigned only after init(context) returns, so a non-null instance means
                    // initialization ran; if init throws, instance stays null and the next call
                    // tries again.
                    instance = new ImageService();
                }
            }
        }
        return instance;
    }

    private APMultimediaImageServiceProtocol getService() {
        if (null == mediaService) {
            synchronized (ImageService.class) {
                if (null == mediaService) {
                    // The protocol class is the lookup key, so every later call reuses this one
                    // resolved service.
                    mediaService = NoAlipayFrameworkUtils.getMediaService(APMultimediaImageServiceProtocol.class);
                }
            }
        }

        return mediaService;

    }

    /**
     * 上传图片
     *
     * @param path     图片路径
     * @param callback 上传回调
     * @param options  上传参数
     */
    public TaskInfo upload(String path, final ImageCallback callback, MPImageUploadOptions options) {
        // Passing null bytes makes doUpload take the path branch.
        return doUpload(path, null, callback, options);
    }

    /**
     * 上传图片
     *
     * @param fileData 图片数据
     * @param callback 上传回调
     * @param options  上传参数
     */
    public TaskInfo upload(byte[] fileData, final ImageCallback callback, MPImageUploadOptions options) {
        // Passing a null path means an empty byte array falls through to the empty-path check,
        // which logs an error and returns null.
        return doUpload(null, fileData, callback, options);

    }

    private TaskInfo doUpload(String path, byte[] fileData, final ImageCallback callback, MPImageUploadOptions options) {
        APImageUpRequest request = new APImageUpRequest();

        // Bytes take priority: non-empty data is used even if a path was also supplied. For
        // example, a zero-length array with path "" ends in the error log and a null return.
        if (null != fileData && fileData.length > 0) {
            request.fileData = fileData;
        } else if (TextUtils.isEmpty(path)) {
            TraceLogger.error(TAG, "try to upload image, but both image path and image data are empty.");
            return null;
        } else {
            request.path = path;
        }


        // With no callback, request.callback is left unset and the caller gets only the returned
        // TaskInfo.
        if (null != callback) {
            request.callback = new APImageUploadCallback() {
                @Override
                public void onCompressSucc(Drawable drawable) {
                    callback.onCompressSucc(drawable);
                }

                @Override
                public void onStartUpload(APMultimediaTaskModel model) {
                    callback.onStartUpload(TaskInfo.fromModel(model));
                }

                @Override
                public void onProcess(APMultimediaTaskModel model, int progress) {
                    callback.onProcess(TaskInfo.fromModel(model), progress);

                }

                @Override
                public void onSuccess(APImageUploadRsp rsp) {
                    // Success and error both take their TaskInfo from the response's task status,
                    // not from the model given to earlier callbacks.
                    callback.onSuccess(TaskInfo.fromModel(rsp.getTaskStatus()), ImageResult.fromUploadRsp(rsp));
                }

                @Override
                public void onError(APImageUploadRsp rsp, Exception e) {
                    callback.onError(TaskInfo.fromModel(rsp.getTaskStatus()), ImageResult.fromUploadRsp(rsp));
                }
            };
        }

        // With null options the request keeps its defaults. The timeout is applied only when
        // positive, so 0 or a negative value leaves the request's own timeout in place.
        if (null != options) {
            request.option = options.toUploadOption();
            int timeout = options.getTimeout();
            if (timeout > 0) {
                request.setTimeout(timeout);
            }
        }

        // The model returned by the service is converted immediately, so the caller gets a
        // TaskInfo right after submitting.
        return TaskInfo.fromModel(getService().uploadImage(request, null));
    }

    /**
     * 加载url图片
     */
    public TaskInfo display(String uri, ImageView toBind, ImageTaskListener callback, MPImageDisplayOptions options) {
        MPImageReq imageReq = new MPImageReq();
        imageReq.setUri(uri);
        return display(imageReq, toBind, callback, options);
    }

    /**
     * 加载bytes的图片
     */
    public TaskInfo display(byte[] bytes, ImageView toBind, ImageTaskListener callback, MPImageDisplayOptions options) {
        MPImageReq imageReq = new MPImageReq();
        imageReq.setBytes(bytes);
        return display(imageReq, toBind, callback, options);
    }


    /**
     * 加载图片
     *
     * @param imageReq 图片请求参数
     * @param toBind   绑定加载结果
     * @param callback 加载结果回调
     * @param options  图片显示参数，不配置时会使用默认配置
     */
    public TaskInfo display(final MPImageReq imageReq, ImageView toBind, final ImageTaskListener callback, MPImageDisplayOptions options) {
        // Left null when no listener is given, and loadImage then receives null as its callback.
        APImageDownLoadCallback callbackAdapter = null;
        if (null != callback) {
            callbackAdapter = new APImageDownLoadCallback() {
                @Override
                public void onSucc(APImageDownloadRsp apImageDownloadRsp) {
                    callback.onFinished(TaskInfo.fromModel(apImageDownloadRsp.taskModel), ImageResult.fromDownloadRsp(apImageDownloadRsp));
                }

                @Override
                public void onProcess(String key, int progress) {
                    callback.onProgress(progress);
                }

                @Override
                public void onError(APImageDownloadRsp apImageDownloadRsp, Exception e) {
                    callback.onError(TaskInfo.fromModel(apImageDownloadRsp.taskModel), ImageResult.fromDownloadRsp(apImageDownloadRsp));

                }
            };
        }

        APMultimediaTaskModel res = null;
        // Default options are built here so the later getPlaceholder, getWidth and toLoaderOptions
        // calls never run on null.
        if (null == options) {
            // 使用默认配置
            options = new MPImageDisplayOptions.Builder().build();
        }
        MPImageReq.LoadType loadType = imageReq.getLoadType();


        if (loadType == MPImageReq.LoadType.BYTES) {
            byte[] bytes = imageReq.getBytes();
            if (null == bytes || bytes.length == 0) {
                TraceLogger.error(TAG, "load type is bytes but byte data is empty.");
                return null;
            }

            // The bytes variant takes the placeholder, width and height straight from the options.
            res = getService().loadImage(bytes, toBind, options.getPlaceholder(), options.getWidth(), options.getHeight(), null, null, null);
        } else {
            String path = imageReq.getUri();
            if (TextUtils.isEmpty(path)) {
                TraceLogger.error(TAG, "load type is " + loadType + ", but image path is empty.");
                return null;
            }

            // This check follows the empty-uri check, so a RES_ID request with an empty uri
            // reports the empty-path message instead.
            if (loadType == MPImageReq.LoadType.RES_ID) {
                // RES_ID类型应通过loadDrawable加载，此处不支持
                TraceLogger.error(TAG, "load type is RES_ID, should not call loadImage(), try loadDrawable() please.");
                return null;
            }
            // Every remaining load type is loaded by uri, with the options converted through
            // toLoaderOptions(null).
            res = getService().loadImage(path, toBind, options.toLoaderOptions(null), callbackAdapter, null);
        }

        // A null model from the service gives a null return, the same signal as the validation
        // failures above.
        if (null == res) {
            return null;
        }

        return TaskInfo.fromModel(res);
    }

    public int deleteCache2(MPImageReq imageReq) {
       // Deletion is keyed only by the request's uri, and the service's integer result is returned
       // unchanged.
       return getService().deleteCache(imageReq.getUri());
    }


}
