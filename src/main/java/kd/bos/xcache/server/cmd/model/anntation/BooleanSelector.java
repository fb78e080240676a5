/*
 * Runtime field annotation giving the two words that parse to true and false for a boolean
 * argument.
 */
package kd.bos.xcache.server.cmd.model.anntation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BooleanSelector {

    String trueValue();

    String falseValue();
}
