// Stand-in for com.alibaba.ariver.commonability.nfc.jsapi.RecommendSpotController of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.nfc.jsapi;

import android.nfc.tech.TagTechnology;

/** The tag handle a page holds under its instance id. */
public class RecommendSpotController {
    public final String instanceId;
    public TagTechnology technology;

    public RecommendSpotController(String instanceId) {
        this.instanceId = instanceId;
    }
}
