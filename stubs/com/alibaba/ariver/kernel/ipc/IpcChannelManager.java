// Stand-in for com.alibaba.ariver.kernel.ipc.IpcChannelManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.ipc;

import com.alibaba.ariver.kernel.api.IIpcChannel;

import java.util.HashMap;
import java.util.Map;

/** The channels to running apps, by start token. */
public final class IpcChannelManager {
    private static final IpcChannelManager INSTANCE = new IpcChannelManager();
    private final Map<Long, IIpcChannel> mChannels = new HashMap<>();

    private IpcChannelManager() {
    }

    public static IpcChannelManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerClientChannel(long startToken, IIpcChannel channel) {
        mChannels.put(startToken, channel);
    }

    public synchronized void unRegisterClientChannel(long startToken) {
        mChannels.remove(startToken);
    }

    public synchronized IIpcChannel getClientChannel(long startToken) {
        return mChannels.get(startToken);
    }
}
