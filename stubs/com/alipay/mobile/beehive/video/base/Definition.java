// Stand-in for the beehive video player's definition (com.alipay.mobile.beehive.video.base), which no registry serves.
package com.alipay.mobile.beehive.video.base;

import com.youku.playerservice.data.BitStream;

/** One definition a video offers: its quality (0 auto, 1 3GP, 2 SD, 3 HD, 4 HD2, 5 HD3) and where it plays from. */
public class Definition {
    public int quality;
    public String url;
    public String programId;
    public BitStream bitStream;

    public Definition(int quality) {
        this.quality = quality;
    }

    @Override
    public String toString() {
        return "Definition{" + quality + ", " + url + "}";
    }
}

