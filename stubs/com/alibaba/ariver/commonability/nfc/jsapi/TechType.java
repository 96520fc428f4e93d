// Stand-in for com.alibaba.ariver.commonability.nfc.jsapi.TechType of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.nfc.jsapi;

import android.nfc.tech.TagTechnology;

/** A tag technology by its JS name and its Android class. */
public class TechType {
    public final String name;
    public final Class<? extends TagTechnology> techClass;

    public TechType(String name, Class<? extends TagTechnology> techClass) {
        this.name = name;
        this.techClass = techClass;
    }
}
