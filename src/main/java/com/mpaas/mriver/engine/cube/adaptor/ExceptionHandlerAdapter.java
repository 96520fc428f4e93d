/*
 * Receives errors reported by the cube layer, logs them, and looks up the node that owns the
 * failing app and page instance; it stops with a log line when the exception is null or no node
 * matches.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.antfin.cube.platform.handler.CKException;
import com.antfin.cube.platform.handler.ICKExceptionHandler;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

public class ExceptionHandlerAdapter implements ICKExceptionHandler
{
    private static final String TAG =  "NebulaX.AriverEngine:ExceptionHandlerAdapter";

    public ExceptionHandlerAdapter()
    {
    }

    @Override
    public void error(CKException exception)
    {
        // Logging happens before the null check, so a null exception is still recorded, printed as
        // "null" by string concatenation.
        RVLogger.e(TAG, "cube error  " + exception);
        if(null == exception){
            RVLogger.e(TAG, "cube null exception ");
            return;
        }
        // The node is resolved from the app and page instance ids carried on the exception itself.
        Node sourceNode = CubeUtils.getTargetNode(exception.getAppInstanceId(), exception.getPageInstanceId());
        EventTracker eventTracker = RVProxy.get(EventTracker.class);
        if(sourceNode == null){
            RVLogger.e(TAG, "cube error  not exist node ");
            return;
        }
    }
}
