// Stand-in for the youku UPS SDK's connection record (com.youku.upsplayer.data.ConnectStat), which no registry serves.
package com.youku.upsplayer.data;

/** What one video-info request's connection did; the files only carry it from the request to its error. */
public class ConnectStat {
}
