/*
 * Class annotation naming a required provider class; subclasses of an annotated class inherit it,
 * and it is readable at runtime.
 */
package dalroria.app.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface Provider {
    Class provider_class();
}
