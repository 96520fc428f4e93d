// Stand-in for com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils of the mPaaS multimedia SDK, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaRetCode;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaImageServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUpRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

/**
 * The media services of an app without the wallet framework. There is no media cloud here: images
 * load from local files and bytes; uploads, downloads and network images answer NO_SERVER.
 */
public final class NoAlipayFrameworkUtils {
    private static Context sContext;

    private NoAlipayFrameworkUtils() {
    }

    public static void initEnv(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getMediaService(Class<T> clazz) {
        if (clazz == APMultimediaImageServiceProtocol.class) {
            return (T) new LocalImageService();
        }
        if (clazz == APMFileService.class) {
            return (T) new NoServerFileService();
        }
        return null;
    }

    private static APMultimediaTaskModel task(int status) {
        APMultimediaTaskModel model = new APMultimediaTaskModel(UUID.randomUUID().toString());
        model.setStatus(status);
        return model;
    }

    private static final String NO_SERVER = "no media server";

    static final class LocalImageService implements APMultimediaImageServiceProtocol {
        @Override
        public APMultimediaTaskModel uploadImage(APImageUpRequest request, String business) {
            APImageUploadRsp.TaskStatus status = new APImageUploadRsp.TaskStatus(UUID.randomUUID().toString());
            status.setStatus(APMultimediaTaskModel.STATUS_FAIL);
            if (request.callback != null) {
                request.callback.onError(new APImageUploadRsp(status, new APMultimediaRetCode(APMultimediaRetCode.Code.NO_SERVER, NO_SERVER)), null);
            }
            return status;
        }

        @Override
        public APMultimediaTaskModel loadImage(byte[] data, ImageView view, Drawable placeholder, int width, int height,
                                               ImageWorkerPlugin plugin, APImageDownLoadCallback callback, String business) {
            if (view != null && placeholder != null) {
                view.setImageDrawable(placeholder);
            }
            return show(null, data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length), data, view, plugin, callback);
        }

        @Override
        public APMultimediaTaskModel loadImage(String path, ImageView view, DisplayImageOptions options,
                                               APImageDownLoadCallback callback, String business) {
            if (view != null && options != null && options.loadingDrawable != null) {
                view.setImageDrawable(options.loadingDrawable);
            }
            String file = path != null && path.startsWith("file://") ? path.substring(7) : path;
            Bitmap bitmap = file != null && new File(file).isFile() ? BitmapFactory.decodeFile(file) : null;
            byte[] data = null;
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                data = out.toByteArray();
            }
            return show(path, bitmap, data, view, options == null ? null : options.processor, callback);
        }

        private APMultimediaTaskModel show(String url, Bitmap bitmap, byte[] data, ImageView view, ImageWorkerPlugin plugin, APImageDownLoadCallback callback) {
            APMultimediaTaskModel model = task(bitmap == null ? APMultimediaTaskModel.STATUS_FAIL : APMultimediaTaskModel.STATUS_SUCCESS);
            APImageDownloadRsp rsp = new APImageDownloadRsp(url, bitmap == null ? NO_SERVER : null);
            rsp.taskModel = model;
            if (bitmap == null) {
                rsp.setRetmsg(new APMultimediaRetCode(APMultimediaRetCode.Code.NO_SERVER, NO_SERVER));
                if (callback != null) {
                    callback.onError(rsp, null);
                }
                return model;
            }
            Bitmap shown = plugin == null ? bitmap : plugin.process(model, bitmap);
            if (view != null) {
                view.setImageBitmap(shown);
            }
            rsp.imageData = data;
            rsp.loadFrom = APImageDownloadRsp.FROM_DISK;
            rsp.setRetmsg(new APMultimediaRetCode(APMultimediaRetCode.Code.OK, "ok"));
            if (callback != null) {
                callback.onSucc(rsp);
            }
            return model;
        }

        @Override
        public int deleteCache(String path) {
            return 0;
        }
    }

    static final class NoServerFileService implements APMFileService {
        private static <R extends APFileRsp> R refuse(R rsp, APFileReq req) {
            rsp.setFileReq(req);
            rsp.setRetCode(APMultimediaRetCode.Code.NO_SERVER.value());
            rsp.setMsg(NO_SERVER);
            return rsp;
        }

        @Override
        public APMultimediaTaskModel upLoad(APFileReq req, APFileUploadCallback callback, String business) {
            APMultimediaTaskModel model = task(APMultimediaTaskModel.STATUS_FAIL);
            if (callback != null) {
                callback.onUploadError(model, refuse(new APFileUploadRsp(), req));
            }
            return model;
        }

        @Override
        public APFileUploadRsp upLoadSync(APFileReq req, APFileUploadCallback callback, String business) {
            return refuse(new APFileUploadRsp(), req);
        }

        @Override
        public APMultimediaTaskModel downLoad(APFileReq req, APFileDownCallback callback, String business) {
            APMultimediaTaskModel model = task(APMultimediaTaskModel.STATUS_FAIL);
            if (callback != null) {
                callback.onDownloadError(model, refuse(new APFileDownloadRsp(), req));
            }
            return model;
        }

        @Override
        public APFileDownloadRsp downLoadSync(APFileReq req, APFileDownCallback callback, String business) {
            return refuse(new APFileDownloadRsp(), req);
        }

        @Override
        public void cancelUp(String taskId) {
        }

        @Override
        public void cancelLoad(String cloudId) {
        }

        @Override
        public boolean deleteFileCache(String cloudId) {
            return false;
        }
    }
}
