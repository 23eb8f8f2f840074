/*
 * Validates configuration objects by reflection over the annotations on their fields. verify()
 * walks only the fields declared by the runtime class, not inherited ones. A field whose type is
 * ConfigVerifiable must be non-null and is verified recursively; any other field is checked
 * against its value, length, range and URL annotations. The first failure ends the walk with an
 * MPHErrorException naming the class, the field and usually the offending value.
 */
package de.evrelor.mphilos.config;

import de.evrelor.mphilos.exception.MPHError;
import de.evrelor.mphilos.exception.MPHErrorException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.apache.commons.validator.routines.UrlValidator;

public class ConfigVerifiable {

	/**
	 * Only these schemes pass verifyIsURL, so an ftp URL is rejected.
	 */
	private static final String[] allowedSchemes = {"http", "https"}; 

	/**
	 * Returns true when the field was handled as a nested object, so verifyFields() skips
	 * annotation checks for it. Array types such as ConfigApp[] are not assignable and fall
	 * through.
	 */
	private boolean verifyRecursiveIfSubclass(Field field) throws IllegalArgumentException, IllegalAccessException {
		boolean recursed = true;

		if (ConfigVerifiable.class.isAssignableFrom(field.getType()))
		{
			ConfigVerifiable value = (ConfigVerifiable) field.get(this);
			if(value == null)
				throw new MPHErrorException(MPHError.CONFIG_FIELD_SUBCLASS_NULL, getClass().getName(), field.getName());
			value.verify();
		} else {
			
			recursed = false;
		}

		return recursed;
	}

	private void verifyAllowedValues(Field field, ConfigValueAllowedValues annotation) throws IllegalArgumentException, IllegalAccessException {
		boolean found = false;
		for(String allowedValue : annotation.value()) {
			// Compares text, so an int field holding 1 becomes "1" before the case-sensitive
			// match.
			if (allowedValue.equals(field.get(this).toString())) {
				found = true;
				break;
			}
		}
		if(!found)
			throw new MPHErrorException(MPHError.CONFIG_FIELD_INVALID_VALUES, getClass().getName(), field.getName(), field.get(this).toString(), Arrays.toString(annotation.value()));
	}

	private void verifyIsURL(Field field) throws IllegalArgumentException, IllegalAccessException { 
		// Empty text skips the URL test; only a minimum length of 1 on the same field rejects it.
		if ( field.get(this).toString().length() >= 1) {
			UrlValidator validator = new UrlValidator(allowedSchemes);
			if (!validator.isValid(field.get(this).toString()))
				throw new MPHErrorException(MPHError.CONFIG_FIELD_INVALID_URL, getClass().getName(), field.getName(), field.get(this).toString());
		}
		return;
	}

	private void verifyAllowedLength(Field field, ConfigValueAllowedLength annotation ) throws IllegalArgumentException, IllegalAccessException {
		String value = field.get(this).toString();

		if (value.length() < annotation.min())
			throw new MPHErrorException(MPHError.CONFIG_FIELD_TOO_SHORT, getClass().getName(), field.getName(), field.get(this).toString(), Integer.toString(annotation.min()));
		else if (value.length() > annotation.max())
			throw new MPHErrorException(MPHError.CONFIG_FIELD_TOO_LONG, getClass().getName(), field.getName(), field.get(this).toString(), Integer.toString(annotation.max()));
	}

	private void verifyAllowedRange(Field field, ConfigValueAllowedRange annotation ) throws IllegalArgumentException, IllegalAccessException {
		// getFloat widens int fields, so an appconfigversion of 0 compares as 0.0f < 1.0f and
		// fails as too small.
		float value = field.getFloat(this);

		if (value < annotation.min())
			throw new MPHErrorException(MPHError.CONFIG_FIELD_TOO_SMALL, getClass().getName(), field.getName(), field.get(this).toString(), Float.toString(annotation.min()));
		else if (value > annotation.max())
			throw new MPHErrorException(MPHError.CONFIG_FIELD_TOO_BIG, getClass().getName(), field.getName(), field.get(this).toString(), Float.toString(annotation.max()));
	}

	private void verifyField(Field field) throws IllegalArgumentException, IllegalAccessException {
		Annotation[] annotations = field.getAnnotations();

		// A field with several annotations runs each matching check and stops at the first that
		// throws.
		for (Annotation annotation :  annotations ) {
			if (annotation instanceof ConfigValueAllowedValues)
				verifyAllowedValues(field, (ConfigValueAllowedValues)annotation);
			else if (annotation instanceof ConfigValueAllowedLength)
				verifyAllowedLength(field, (ConfigValueAllowedLength)annotation);
			else if (annotation instanceof ConfigValueAllowedRange)
				verifyAllowedRange(field, (ConfigValueAllowedRange)annotation);
			else if (annotation instanceof ConfigValueIsURL)
				verifyIsURL(field);
		}
	}

	private void verifyFields() {
		Field[] declaredFields = getClass().getDeclaredFields();
		for (Field field : declaredFields) 
			try
			{
				if ( verifyRecursiveIfSubclass(field) == false) {
					verifyField(field);
				}
			} catch (MPHErrorException e) {
				// Errors from nested verify() calls or from the checks pass through with their own
				// code instead of reaching the general handler below.
				throw e;
			}
		catch (Exception e)
		{
			// Any other failure, such as a null annotated value, becomes CONFIG_FIELD_INVALID with
			// the exception message or an empty string.
			throw new MPHErrorException(MPHError.CONFIG_FIELD_INVALID, getClass().getName(), field.getName(), e.getMessage() != null ? e.getMessage() : "");
		}
	}

	public void verify() throws MPHErrorException
	{
		verifyFields();
	}

}
