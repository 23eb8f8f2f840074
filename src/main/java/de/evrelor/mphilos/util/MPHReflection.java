package de.evrelor.mphilos.util;

import java.lang.reflect.Field;

public class MPHReflection {

	/**
	 * Sets the public field of the given name, declared by the target's class or a super class.
	 *
	 * @return whether the field was set
	 */
	public static boolean setField(Object target, String name, Object value) {
		try {
			Field field = target.getClass().getField(name);
			field.set(target, value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
