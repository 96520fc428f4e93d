// Stand-in for the youku player SDK's data-source hook (com.youku.playerservice), which no registry serves.
package com.youku.playerservice;

import com.youku.playerservice.data.SdkVideoInfo;

/** Turns a video's info into the url (or m3u8 text) the media player opens. */
public interface IDataSourceProcessor {
    String getUrl(SdkVideoInfo videoInfo);
}
