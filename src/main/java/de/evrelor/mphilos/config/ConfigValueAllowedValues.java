package de.evrelor.mphilos.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/* custom annotation so that it's possible to check on runtime whether field has one of a definite set of values */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigValueAllowedValues {
	/**
	 * Compared case-sensitively with the field's toString, so int fields list their allowed
	 * numbers as text.
	 */
	public String[] value();
}
