// Stand-in for the hybrid bridge annotation library (com.carykey.hybrid.annotation), which no registry serves.
package com.carykey.hybrid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a hybrid service: the classMap that the page calls it by. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HybridService {
    String name();
}
