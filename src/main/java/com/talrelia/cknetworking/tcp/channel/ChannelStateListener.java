package com.talrelia.cknetworking.tcp.channel;

/** Told each state of the channel ("channel_start", "channel_running", ...). */
public interface ChannelStateListener {
    void onChannelStateChange(String state);
}
