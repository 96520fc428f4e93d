// Stand-in for com.mpaas.mriver.resource.plugin.model.pb.PlatformTypePB of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.plugin.model.pb;

/** Client platform of a plugin request. */
public enum PlatformTypePB {
    android
}
