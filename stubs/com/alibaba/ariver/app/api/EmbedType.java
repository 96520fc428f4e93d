// Stand-in for com.alibaba.ariver.app.api.EmbedType of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

/** How a page is shown: full screen, half screen (mini) or embedded. */
public enum EmbedType {
    NO, FULL, MINI, EMBED
}
