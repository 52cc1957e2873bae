/*
 * Stands in for the Android support library annotation android.support.annotation.CallSuper
 * (support-annotations): an overriding method must call the super method.
 */
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface CallSuper {
}
