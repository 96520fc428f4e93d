// Stand-in for com.alibaba.ariver.kernel.common.service.RVExtensionService of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.Proxiable;

/** The engine's extension manager. */
public interface RVExtensionService extends Proxiable {
    ExtensionManager getExtensionManager();
}
