// Stand-in for retrofit2.support.MustLogin, an annotation of a retrofit build that no registry
// serves: marks a service method whose call needs a logged-in user (its body is then encrypted).
package retrofit2.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MustLogin {
    boolean value() default true;
}
