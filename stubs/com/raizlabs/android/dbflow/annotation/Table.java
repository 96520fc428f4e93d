// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the table annotation.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /** Table name; empty means the class's simple name. */
    String name() default "";

    /** The database class; its static DATABASE_NAME (or NAME) names the database file. */
    Class<?> database();
}
