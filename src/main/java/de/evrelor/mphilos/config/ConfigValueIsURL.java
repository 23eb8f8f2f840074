/*
 * Marks fields whose non-empty text must be an http or https URL.
 */
package de.evrelor.mphilos.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigValueIsURL {
}
