// Stands in for the object-storage SDK (com.aliyun.dpa:oss-android-sdk, not served by any registry).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The object store is not reachable from here, so this client keeps the objects in a store of its
 * own: the app's files folder, oss/<bucket>/<object key>. A put needs credentials from the
 * provider, copies the file there and answers its MD5 (hex) as the eTag.
 */
public class OSSClient implements OSS {
    private final File root;
    private volatile OSSFederationCredentialProvider provider;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider provider,
                     ClientConfiguration configuration) {
        this.root = new File(context.getFilesDir(), "oss");
        this.provider = provider;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        Future<?> future = executor.submit(() -> {
            try {
                OSSFederationToken token = provider == null ? null : provider.getFederationToken();
                if (token == null) {
                    callback.onFailure(request, new ClientException("no credentials"), null);
                    return;
                }
                File source = new File(request.getUploadFilePath());
                if (!source.isFile()) {
                    callback.onFailure(request, new ClientException("no such file: " + source), null);
                    return;
                }
                File target = new File(new File(root, request.getBucketName()), request.getObjectKey());
                target.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                callback.onSuccess(request, new PutObjectResult(BinaryUtil.calculateMd5Str(target.getPath())));
            } catch (Throwable e) {
                callback.onFailure(request, new ClientException(String.valueOf(e), e), null);
            }
        });
        return new OSSAsyncTask<>(future);
    }

    @Override
    public void updateCredentialProvider(OSSFederationCredentialProvider provider) {
        this.provider = provider;
    }
}
