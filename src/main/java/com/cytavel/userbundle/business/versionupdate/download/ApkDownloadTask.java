package com.cytavel.userbundle.business.versionupdate.download;

import android.content.Context;

import com.cytavel.userbundle.business.versionupdate.a.DownloadFileCommandImpl;

import java.io.File;

/**
 * One apk download through the system download manager (the module's DownloadFileCommandImpl),
 * its progress and end handed to a {@link DownloadListener}.
 */
public class ApkDownloadTask {

    private final Context context;
    private final String title;
    private final String description;
    private final String fileName;
    private final String url;
    private DownloadListener downloadListener;

    public ApkDownloadTask(Context context, String title, String description, String fileName, String url) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.fileName = fileName;
        this.url = url;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void start() {
        final DownloadListener listener = downloadListener;
        DownloadFileCommandImpl command = new DownloadFileCommandImpl(context, title, description, fileName, url);
        if (listener != null) {
            command.setListener(new DownloadFileCommandImpl.DownloadProgressListener() {
                @Override
                public void onProgress(int downloadingSize, int totalSize, int progress) {
                    listener.onDownloadProgress(downloadingSize, totalSize, progress);
                }

                @Override
                public void onSuccess(File file) {
                    listener.onDownloadComplete(file);
                    listener.onDownloadSuccess(file);
                }

                @Override
                public void onFailed() {
                    listener.onDownloadFailed();
                }
            });
            listener.onDownloadStart();
        }
        command.execute();
    }

    public interface DownloadListener {
        void onDownloadStart();

        void onDownloadComplete(File apkFile);

        void onDownloadProgress(int downloadLength, int allLength, int notifyId);

        default void onDownloadSuccess(File apkFile) {
        }

        default void onDownloadFailed() {
        }
    }
}
