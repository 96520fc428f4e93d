package com.cytavel.bundlelibrary.business.fragments.business.event;

import java.io.Serializable;

/** The height the map's top margin should take when the view above it changes. */
public class MapMarginChangEvent implements Serializable {

    public int marginTop;

    public MapMarginChangEvent(int marginTop) {
        this.marginTop = marginTop;
    }
}
