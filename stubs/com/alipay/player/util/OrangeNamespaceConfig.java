// Stand-in for the media player SDK's config namespaces (com.alipay.player.util), which no registry serves.
package com.alipay.player.util;

/** The config namespace of the network-retry settings (HLS and file plays have their own). */
public class OrangeNamespaceConfig {
    public static String getNetworkRetryConfig(boolean isHls) {
        return isHls ? "player_network_retry_hls" : "player_network_retry";
    }
}

