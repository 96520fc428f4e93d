package com.cytavel.h5offline.download;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.h5offline.AppContextProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceSource {

    private AssetSource assetSource;
    private File file;

    /**
     * Any path without the asset prefix is treated as a file path. A null path reaches new
     * File(null), which throws NullPointerException.
     */
    public static ResourceSource of(String path) {
        ResourceSource source = new ResourceSource();
        if (!AssetSource.isAssetPath(path)) {
            source.file = new File(path);
        } else {
            source.assetSource = new AssetSource(AppContextProvider.getContext(), path);
        }
        return source;
    }

    public InputStream openStream() throws IOException {
        if (file != null) {
            return new BufferedInputStream(new FileInputStream(file));
        } else {
            return assetSource.openStream();
        }
    }

    public boolean exists() {
        if (file != null) {
            return file.exists();
        } else {
            return assetSource.exists();
        }
    }

    public String[] list2() {
        if (file != null) {
            return file.list();
        } else {
            // The two stores differ here: File.list returns null for a missing or non-directory
            // path, while the asset branch returns an empty array on IOException.
            return assetSource.list3();
        }
    }

    public String getPath() {
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return assetSource.getPath();
        }
    }

    static class AssetSource {

        static final String ASSET_PREFIX = "file:///android_asset/";
        private final Context context;
        private final String assetPath;
        private final String path;
        /**
         * Null means existence has not been checked yet. After the first check the answer is
         * reused for the life of this object.
         */
        private Boolean cachedExists;

        AssetSource(Context context, String path) {
            this.assetPath = path == null ? "" : path.substring(22);
            this.path = path;
            this.context = context;
        }

        private static boolean isAssetPath(String str) {
            return !TextUtils.isEmpty(str) && str.startsWith(ASSET_PREFIX);
        }

        boolean exists() {
            if (cachedExists != null) {
                return cachedExists;
            }
            // Existence is tested by opening the asset. Any exception counts as absent, and the
            // stream is closed at once.
            try (InputStream ignored = context.getAssets().open(assetPath)) {
                cachedExists = true;
            } catch (Exception ignored) {
                cachedExists = false;
            }
            return cachedExists;
        }

        InputStream openStream() throws IOException {
            return context.getAssets().open(assetPath);
        }

        String[] list3() {
            try {
                return context.getAssets().list(assetPath);
            } catch (IOException e) {
                return new String[0];
            }
        }

        public String getPath() {
            return path;
        }
    }
}
