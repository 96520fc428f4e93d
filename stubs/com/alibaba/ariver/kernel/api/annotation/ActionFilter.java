// Stand-in for com.alibaba.ariver.kernel.api.annotation.ActionFilter of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a JS-API method of a bridge extension; value is the API name (the method name when empty). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionFilter {
    String value() default "";
}
