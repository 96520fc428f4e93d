// Stand-in for the youku UPS SDK's anti-theft log types (com.youku.upsplayer.module), which no registry serves.
package com.youku.upsplayer.module;

/** Kinds of anti-theft events. */
public enum AntiTheftChainUtLogType {
    VODSTART, CKEYERROR
}

