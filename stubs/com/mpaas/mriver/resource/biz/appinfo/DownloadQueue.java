// Stand-in for com.mpaas.mriver.resource.biz.appinfo.DownloadQueue of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.biz.appinfo;

import android.util.Pair;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;

import java.util.Iterator;
import java.util.LinkedList;

/** Downloads waiting for a free slot, first in first out. */
final class DownloadQueue {
    private final LinkedList<Pair<PackageDownloadRequest, PackageDownloadCallback>> mQueue = new LinkedList<>();

    synchronized void enqueue(PackageDownloadRequest request, PackageDownloadCallback callback) {
        mQueue.add(new Pair<>(request, callback));
    }

    synchronized Pair<PackageDownloadRequest, PackageDownloadCallback> dequeue() {
        return mQueue.poll();
    }

    synchronized void remove(String downloadUrl) {
        for (Iterator<Pair<PackageDownloadRequest, PackageDownloadCallback>> it = mQueue.iterator(); it.hasNext(); ) {
            if (downloadUrl.equals(it.next().first.getDownloadUrl())) {
                it.remove();
            }
        }
    }
}
