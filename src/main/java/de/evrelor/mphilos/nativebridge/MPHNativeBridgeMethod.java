/*
 * Runtime-retained marker annotation for methods, readable through reflection; it has no members.
 */
package de.evrelor.mphilos.nativebridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MPHNativeBridgeMethod {

}
