package com.cytavel.h5offline.core.loader;

import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.h5offline.core.OfflineController;
import com.cytavel.h5offline.core.vo.OfflineStream;
import com.cytavel.h5offline.core.vo.ResolvedResource;
import com.cytavel.h5offline.core.vo.ResourceLocator;

import java.io.File;
import java.util.List;

/**
 * Maps a url to a file of an installed offline package: the package is the one whose name is a
 * segment of the url's path; the file is the rest of the path after that segment and the
 * version segment that follows it ("latest" or a version number), under the package's index
 * directory. An empty rest is index.html.
 */
public class DefaultResourceLoader implements OfflineResourceLoader {

    private static final String INDEX = "index.html";

    private final OfflineController controller;

    public DefaultResourceLoader(OfflineController controller) {
        this.controller = controller;
    }

    @Override
    public ResourceLocator findResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<String> segments = Uri.parse(url).getPathSegments();
        for (ResourceLocator locator : controller.getOfflinePkgList()) {
            if (!TextUtils.isEmpty(locator.getName()) && segments.contains(locator.getName())) {
                return locator;
            }
        }
        return null;
    }

    @Override
    public ResolvedResource resolve(Uri uri) {
        if (uri == null) {
            return ResolvedResource.EMPTY;
        }
        ResourceLocator locator = findResource(uri.toString());
        if (locator == null) {
            return ResolvedResource.EMPTY;
        }
        List<String> segments = uri.getPathSegments();
        int start = segments.indexOf(locator.getName()) + 1;
        if (start < segments.size() && isVersion(segments.get(start))) {
            start++;
        }
        StringBuilder name = new StringBuilder();
        for (int i = start; i < segments.size(); i++) {
            if (name.length() > 0) {
                name.append('/');
            }
            name.append(segments.get(i));
        }
        return new ResolvedResource(uri, name.length() == 0 ? INDEX : name.toString(), locator);
    }

    @Override
    public OfflineStream load(ResolvedResource resolved) {
        if (resolved == null || !resolved.hasLocator()) {
            return null;
        }
        String dir = resolved.getLocator().getIndexPath();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File file = new File(dir, resolved.getName());
        try {
            if (!file.getCanonicalPath().startsWith(new File(dir).getCanonicalPath())) {
                return null;
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return file.isFile() ? OfflineStream.create(file.getAbsolutePath()) : null;
    }

    private static boolean isVersion(String segment) {
        return "latest".equals(segment) || segment.matches("v?\\d+(\\.\\d+)*");
    }
}
