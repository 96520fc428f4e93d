// Stand-in for com.mpaas.mriver.integration.point.DSLCheckCallback of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.point;

public interface DSLCheckCallback {
    void onDSLCheckFinish(boolean error);
}
