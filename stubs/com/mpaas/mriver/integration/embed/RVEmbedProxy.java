// Stand-in for com.mpaas.mriver.integration.embed.RVEmbedProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.embed;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's embed view classes, by type. */
public interface RVEmbedProxy extends Proxiable {
    Class<?> getEmbedViewClass(String type);
}
