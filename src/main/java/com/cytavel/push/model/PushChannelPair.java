package com.cytavel.push.model;

import java.util.ArrayList;

/**
 * A group of notification channels under one key (the vendor or "DEFAULT").
 */
public class PushChannelPair {

    private final String key;
    private final ArrayList<PushChannelInfo> value;

    public PushChannelPair(String key, ArrayList<PushChannelInfo> value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public ArrayList<PushChannelInfo> getValue() {
        return value;
    }
}
