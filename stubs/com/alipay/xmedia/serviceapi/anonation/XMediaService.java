// Stand-in for the xmedia service API (com.alipay.xmedia.serviceapi), which no registry serves.
package com.alipay.xmedia.serviceapi.anonation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class that implements an xmedia service interface. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XMediaService {
}
