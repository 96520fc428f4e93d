package com.cytavel.h5offline.core.loader;

import android.net.Uri;

import com.cytavel.h5offline.core.vo.OfflineStream;
import com.cytavel.h5offline.core.vo.ResolvedResource;
import com.cytavel.h5offline.core.vo.ResourceLocator;

/**
 * Finds the offline package of a page and the file of a request within it.
 */
public interface OfflineResourceLoader {

    /** The package whose name is a segment of the url's path, or null. */
    ResourceLocator findResource(String url);

    /** The package and the file name within it for the uri; EMPTY when no package matches. */
    ResolvedResource resolve(Uri uri);

    /** The file of a resolved resource, or null when the package lacks it. */
    OfflineStream load(ResolvedResource resolved);
}
