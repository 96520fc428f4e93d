// Stand-in for com.mpaas.mriver.engine.EngineType of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine;

/** The engines the container runs pages on: a web view, or the Cube native renderer. */
public enum EngineType {
    WEB,
    CUBE
}
