// Stand-in for com.alibaba.ariver.engine.api.bridge.EngineRouter of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;

import java.util.HashMap;
import java.util.Map;

/** An engine's renders by id, and its worker. */
public class EngineRouter {
    private final Map<String, Render> mRenders = new HashMap<>();
    private Worker mWorker;

    public synchronized void registerRender(String renderId, Render render) {
        mRenders.put(renderId, render);
    }

    public synchronized void unRegisterRender(String renderId) {
        mRenders.remove(renderId);
    }

    public synchronized Render getRenderById(String renderId) {
        return renderId == null ? null : mRenders.get(renderId);
    }

    public synchronized Worker getWorker() {
        return mWorker;
    }

    public synchronized void registerWorker(Worker worker) {
        mWorker = worker;
    }

    public synchronized void destroy() {
        mRenders.clear();
        if (mWorker != null) {
            mWorker.destroy();
            mWorker = null;
        }
    }
}
