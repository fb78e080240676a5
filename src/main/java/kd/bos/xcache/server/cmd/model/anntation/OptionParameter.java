/*
 * Runtime field annotation naming the option word that comes before this field's value in a
 * command.
 */
package kd.bos.xcache.server.cmd.model.anntation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OptionParameter {

    String option();
}
