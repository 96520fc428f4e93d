// Stand-in for com.antfin.cube.platform.handler.ICKExceptionHandler of the Cube native render engine, which no registry serves.
package com.antfin.cube.platform.handler;

/** Where the Cube engine's errors go. */
public interface ICKExceptionHandler {
    void error(CKException exception);
}
