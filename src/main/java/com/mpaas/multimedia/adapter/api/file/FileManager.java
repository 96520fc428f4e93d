package com.mpaas.multimedia.adapter.api.file;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;
import com.mpaas.multimedia.adapter.api.EnvInitializer;
import com.mpaas.multimedia.adapter.api.TaskInfo;

/**
 * This class provides file upload/download functionalities
 */
public class FileManager extends EnvInitializer {
    /**
     * Lazily created, double-checked singleton. The field is volatile, so a published instance is
     * seen by other threads only after the environment has been initialized.
     */
    private static volatile FileManager instance;
    private APMFileService service;

    private FileManager() {}

    /**
     * get a singleton instance of {@link FileManager}.
     *
     * @param context
     *     Application Context
     */
    public static FileManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FileManager.class) {
                if (instance == null) {
                    // init runs inside the lock, so the environment is set up once and before the
                    // first instance is returned.
                    init(context);
                    instance = new FileManager();
                }
            }
        }
        return instance;
    }

    /**
     * The service is looked up lazily on first use, after getInstance has initialized the
     * environment.
     */
    private APMFileService getService() {
        if (service == null) {
            synchronized (FileManager.class) {
                if (service == null) {
                    service = NoAlipayFrameworkUtils.getMediaService(APMFileService.class);
                }
            }
        }
        return service;
    }

    /**
     * upload file with file request {@link FileRequest}
     *
     * @param request
     *     see {@link FileRequest}, needs upload file data, file meta data, upload identifier
     * @param listener
     *     register an optional listener to get latest upload status
     *
     * @return the task info {@link TaskInfo}
     */
    public TaskInfo upload(FileRequest request, final UploadListener listener) {
        // A null listener sends a null callback, so no wrapper is allocated. Each callback turns
        // the task model into a fresh TaskInfo.
        return TaskInfo.fromModel(getService().upLoad(request.toUploadReq(), listener == null ? null : new APFileUploadCallback() {
            @Override
            public void onUploadStart(APMultimediaTaskModel tasksModel) {
                listener.onStart(TaskInfo.fromModel(tasksModel));
            }

            @Override
            public void onUploadProgress(APMultimediaTaskModel tasksModel, int totalPercentage, long totalLoadSize, long totalLength) {
                // Only the percentage is forwarded; the byte counts are dropped.
                listener.onProgress(TaskInfo.fromModel(tasksModel), totalPercentage);
            }

            @Override
            public void onUploadFinished(APMultimediaTaskModel tasksModel, APFileUploadRsp result) {
                listener.onFinished(TaskInfo.fromModel(tasksModel), FileResult.fromUploadRsp(result));
            }

            @Override
            public void onUploadError(APMultimediaTaskModel tasksModel, APFileUploadRsp result) {
                listener.onError(TaskInfo.fromModel(tasksModel), FileResult.fromUploadRsp(result));
            }
        }, null));
    }

    /**
     * upload file with file request {@link FileRequest}.
     *
     * @param request
     *     see {@link FileRequest}, needs upload file data, file meta data, upload identifier
     *
     * @return file result {@link FileResult}, containing return code, cloud id, error message, etc.
     */
    public FileResult uploadSync(FileRequest request) {
        // Blocks the calling thread until the upload ends; avoid calling it on the main thread.
        return FileResult.fromUploadRsp(getService().upLoadSync(request.toUploadReq(), null, null));
    }

    /**
     * download file with file request {@link FileRequest}
     *
     * @param request
     *     see {@link FileRequest}, needs download file cloud ID and save path
     * @param listener
     *     register an optional listener to get latest download status
     *
     * @return the task info {@link TaskInfo}
     */
    public TaskInfo download(FileRequest request, final DownloadListener listener) {
        // Same wrapping as upload; batch progress events are ignored, because DownloadListener has
        // no matching method.
        return TaskInfo.fromModel(getService().downLoad(request.toDownloadReq(), listener == null ? null : new APFileDownCallback() {
            @Override
            public void onDownloadStart(APMultimediaTaskModel tasksModel) {
                listener.onStart(TaskInfo.fromModel(tasksModel));
            }

            @Override
            public void onDownloadProgress(APMultimediaTaskModel tasksModel, int totalPercentage, long totalLoadSize, long totalLength) {
                listener.onProgress(TaskInfo.fromModel(tasksModel), totalPercentage);
            }

            @Override
            public void onDownloadFinished(APMultimediaTaskModel tasksModel, APFileDownloadRsp result) {
                listener.onFinished(TaskInfo.fromModel(tasksModel), FileResult.fromDownloadRsp(result));
            }

            @Override
            public void onDownloadBatchProgress(APMultimediaTaskModel tasksModel, int child, int total, long totalLoadSize, long totalLength) {
            }

            @Override
            public void onDownloadError(APMultimediaTaskModel tasksModel, APFileDownloadRsp result) {
                listener.onError(TaskInfo.fromModel(tasksModel), FileResult.fromDownloadRsp(result));
            }
        }, null));
    }

    /**
     * download file with file request {@link FileRequest}
     *
     * @param request
     *     see {@link FileRequest}, needs download file cloud ID and save path
     *
     * @return file result {@link FileResult}, containing return code, error message, etc.
     */
    public FileResult downloadSync(FileRequest request) {
        // Blocks until the download ends, and the result carries no cloud id.
        return FileResult.fromDownloadRsp(getService().downLoadSync(request.toDownloadReq(), null, null));
    }

    /**
     * cancel upload task with task ID, see {@link FileRequest} for detail
     */
    public void cancelUpload(String taskId) {
        // Cancels by task id, while cancelDownload takes a cloud id.
        getService().cancelUp(taskId);
    }

    /**
     * cancel download task with cloud ID, see {@link FileRequest} for detail
     */
    public void cancelDownload(String cloudId) {
        getService().cancelLoad(cloudId);
    }

    /**
     * delete cache for the file specified with cloud ID
     */
    public boolean deleteCache(String cloudId) {
        return getService().deleteFileCache(cloudId);
    }

}
