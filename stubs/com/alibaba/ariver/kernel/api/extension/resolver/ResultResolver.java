// Stand-in for com.alibaba.ariver.kernel.api.extension.resolver.ResultResolver of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.extension.resolver;

import java.util.List;

/** Makes one answer of the answers of every extension of a point. */
public interface ResultResolver<T> {
    T resolve(List<T> results);
}
