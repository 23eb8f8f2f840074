/*
 * Plain carrier for one submodule's setup: the target field name, an implementing class with a
 * default class used when it is null, and optional constructor parameter types with matching
 * values.
 */
package de.evrelor.mphilos.module;

public class MPHModuleDescription
{
    public final String name;
    public final Class<?> implementingClass;
    public final Class<?>[] paramTypes;
    public final Object[] paramValues;
    public final Class<?> defaultClass;

    public MPHModuleDescription(String name, Class<?> implementingClass, Class<?>[] paramTypes, Object[] paramValues, Class<?> defaultClass)
    {
        this.name = name;
        this.implementingClass = implementingClass;
        this.paramTypes = paramTypes;
        this.paramValues = paramValues;
        this.defaultClass = defaultClass;
    }
}
