// Stand-in for com.antfin.cube.cubebridge.api.CubeInitConfig of the Cube native render engine, which no registry serves.
package com.antfin.cube.cubebridge.api;

import com.antfin.cube.platform.handler.ICKExceptionHandler;
import com.antfin.cube.platform.handler.ICKImageHandler;
import com.antfin.cube.platform.handler.ICKJsApiHandler;
import com.antfin.cube.platform.handler.ICKLogHandler;
import com.antfin.cube.platform.handler.ICKPerformanceHandler;
import com.antfin.cube.platform.handler.ICKRequestHandler;

/** What the Cube engine is initialised with: the container's handlers for its JS-APIs, images, requests, logs. */
public class CubeInitConfig {
    public ICKJsApiHandler jsApiHandler;
    public ICKImageHandler imageHandler;
    public ICKRequestHandler requestHandler;
    public ICKExceptionHandler exceptionHandler;
    public ICKLogHandler logHandler;
    public ICKPerformanceHandler performanceHandler;
    public Object eventHandler;
    public Object configHandler;
    public String v8LibraryPath;
    public byte[] frameworkBytes;
    public String presetScript;

    public static class Builder {
        private final CubeInitConfig mConfig = new CubeInitConfig();

        public Builder setJsApiHandler(ICKJsApiHandler handler) {
            mConfig.jsApiHandler = handler;
            return this;
        }

        public Builder setImageLoaderHandler(ICKImageHandler handler) {
            mConfig.imageHandler = handler;
            return this;
        }

        public Builder setRequestHandler(ICKRequestHandler handler) {
            mConfig.requestHandler = handler;
            return this;
        }

        public Builder setExceptionHandler(ICKExceptionHandler handler) {
            mConfig.exceptionHandler = handler;
            return this;
        }

        public Builder setV8LibraryPath(String path) {
            mConfig.v8LibraryPath = path;
            return this;
        }

        public Builder setFrameworkBytes(byte[] bytes) {
            mConfig.frameworkBytes = bytes;
            return this;
        }

        public Builder setLogHandler(ICKLogHandler handler) {
            mConfig.logHandler = handler;
            return this;
        }

        public Builder setPerformanceHandler(ICKPerformanceHandler handler) {
            mConfig.performanceHandler = handler;
            return this;
        }

        public Builder setEventHandler(Object handler) {
            mConfig.eventHandler = handler;
            return this;
        }

        public Builder setConfigHandler(Object handler) {
            mConfig.configHandler = handler;
            return this;
        }

        public Builder setPresetScript(String script) {
            mConfig.presetScript = script;
            return this;
        }

        public CubeInitConfig build() {
            return mConfig;
        }
    }
}
