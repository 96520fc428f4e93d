// Stand-in for com.antfin.cube.cubebridge.JSRuntime.common.CKComponentModel of the Cube native render engine, which no registry serves.
package com.antfin.cube.cubebridge.JSRuntime.common;

/** A native component the Cube engine may render, by tag name and class. */
public class CKComponentModel {
    public final String name;
    public final String className;

    public CKComponentModel(String name, String className) {
        this.name = name;
        this.className = className;
    }
}
