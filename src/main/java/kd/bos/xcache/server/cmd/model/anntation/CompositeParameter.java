/*
 * Runtime marker for a class whose annotated fields together form one nested command parameter.
 */
package kd.bos.xcache.server.cmd.model.anntation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CompositeParameter {
}
