/*
 * Stand-in for the Buffalo web framework's ContextMeta annotation, which no registry serves.
 * Written from its one caller, DalroRiaServiceProxy: it marks a service method that runs in a
 * new context of the class that cls() names.
 */
package net.buffalo.service.invoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ContextMeta {
	String cls();
}
