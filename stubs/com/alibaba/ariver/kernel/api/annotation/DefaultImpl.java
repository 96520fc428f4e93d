// Stand-in for com.alibaba.ariver.kernel.api.annotation.DefaultImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the class the proxy registry (RVProxy) creates for an interface nobody registered. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DefaultImpl {
    String value();
}
