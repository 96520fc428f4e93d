// Stand-in for com.alibaba.ariver.kernel.api.annotation.NativePermissionRequire of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The device permissions a JS-API needs before it runs. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NativePermissionRequire {
    String[] value();
}
