package com.cytavel.bundlelibrary.util.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * A file download run by the system download manager, with a notification (title and
 * description) while it runs and when it completes; the file goes to the public Downloads
 * directory.
 */
public class DownloadTask {

    private final Context context;
    private final String title;
    private final String description;
    private final String fileName;
    private final String url;

    public DownloadTask(Context context, String title, String description, String fileName, String url) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.fileName = fileName;
        this.url = url;
    }

    /**
     * The download id, or -1 when the system has no download manager.
     */
    public long start() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return -1;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return manager.enqueue(request);
    }
}
