// Stand-in for com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** One named value of the call's parameters (the first name present), with its default. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingParam {
    String[] value() default {};

    String[] name() default {};

    boolean required() default false;

    String stringDefault() default "";

    boolean booleanDefault() default false;

    int intDefault() default 0;

    long longDefault() default 0;

    double doubleDefault() default 0;
}
