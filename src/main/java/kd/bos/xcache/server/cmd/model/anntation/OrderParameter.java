package kd.bos.xcache.server.cmd.model.anntation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field filled positionally; fields are consumed in the order given by order().
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OrderParameter {

    /**
     * order of parameter
     */
    int order() default 1;

    /**
     * name of displayed in help message
     */
    String displayName() default "";

}
