// Stand-in for com.mpaas.mriver.integration.audio.AudioDetail of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.audio;

/** The song the global player plays or played last. */
public class AudioDetail {
    public String rawSrc;
    public String title;
    public String singer;
    public String coverImgUrl;
}
