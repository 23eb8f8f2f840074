/*
 * Inclusive bounds on the length of a field's toString() text, kept at runtime for
 * ConfigVerifiable's reflective checks.
 */
package de.evrelor.mphilos.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigValueAllowedLength {
	public int min();
	public int max();
}
