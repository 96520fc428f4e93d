// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the primary key annotation.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    /** The key is given by SQLite on insert and written back to the field. */
    boolean autoincrement() default false;
}
