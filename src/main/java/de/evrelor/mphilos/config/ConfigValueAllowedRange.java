/*
 * Inclusive numeric bounds compared as floats; Integer.MAX_VALUE becomes 2147483648f, so no int
 * field can exceed it.
 */
package de.evrelor.mphilos.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigValueAllowedRange {
	public float min();
	public float max();
}
