// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;

public interface IMapsInitializer<T> extends IMapSDKNode<T> {
    void initialize(Context context) throws Exception;

    void loadWorldGridMap(boolean flag);

    void loadWorldVectorMap(boolean flag);

    void disableCachedMapDataUpdate(boolean disable);

    void setExceptionLogger(IExceptionLogger logger);

    void setDownloadCoordinateConvertLibrary(boolean download);

    String getVersion();

    interface IExceptionLogger {
        void onException(Throwable error);

        void onDownloaderException(int errorCode, int httpCode);
    }
}
