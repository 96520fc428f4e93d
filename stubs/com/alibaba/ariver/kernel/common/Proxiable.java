// Stand-in for com.alibaba.ariver.kernel.common.Proxiable of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common;

/** Marks an interface that the engine's proxy registry (RVProxy) hands out. */
public interface Proxiable {
}
