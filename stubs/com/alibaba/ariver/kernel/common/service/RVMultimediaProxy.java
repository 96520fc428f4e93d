// Stand-in for com.alibaba.ariver.kernel.common.service.RVMultimediaProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Maps the media files JS-APIs hand around (local ids) to paths. */
public interface RVMultimediaProxy extends Proxiable {
    String getLocalPath(String localId);
}
