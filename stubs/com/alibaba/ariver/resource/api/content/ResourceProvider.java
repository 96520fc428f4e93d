// Stand-in for com.alibaba.ariver.resource.api.content.ResourceProvider of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

/** Serves an app's files by URL (null for URLs it has no file for). */
public interface ResourceProvider {
    Resource getContent(String url);
}
