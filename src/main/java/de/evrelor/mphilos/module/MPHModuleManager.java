package de.evrelor.mphilos.module;

import de.evrelor.mphilos.app.MPHApp;
import de.evrelor.mphilos.config.MPHConfig;
import de.evrelor.mphilos.datastore.MPHDatastore;
import de.evrelor.mphilos.datastore.MPHDatastoreGDX;
import de.evrelor.mphilos.log.MPHLogger;
import de.evrelor.mphilos.log.MPHLoggerGDX;
import de.evrelor.mphilos.util.MPHReflection;

/**
 * The module manager is responsible for initiating "submodules" on apps. Because apps need to
 * implement submodules that are usually platform-specific (like logging or storage), their base
 * variable is not an implementing class (like
 * {@link de.evrelor.mphilos.datastore.MPHDatastoreGDX#MPHDatastoreGDX}), but {@link MPHDatastore}.
 * Submodules are set up by calling {@link #initModules(Object, MPHModuleDescription[])}.
 * During this call, reflection is used to assign an implementation object to the field with
 * the submodule's name. If no implementing class is given, the module's default class is used.<br>
 * Using the common submodules needs the variable declaration:<br>
 * <code>
 * public MPHDatastore store;
 * </code><br>
 * and the initialization:<br>
 * <code>
 * MPHModuleManager.initModules(this);
 * </code>
 */
public class MPHModuleManager
{
    public static Class<? extends MPHConfig> configClass = null;
    public static Class<? extends MPHLogger> logClass = null;
    public static Class<? extends MPHDatastore> storeClass = null;

    /**
     * Sets up the common submodules "log", "config" and "store" on the given app.
     */
    public static <E extends MPHApp> void initModules(E target) 
    { 
        MPHModuleDescription[] modules = new MPHModuleDescription[]{
            new MPHModuleDescription("log", logClass, new Class<?>[]{ String.class, Integer.class }, new Object[]{ target.getLogTag(), new Integer(MPHLogger.DEBUG) }, MPHLoggerGDX.class),
            new MPHModuleDescription("config", configClass, null, null, MPHConfig.class),
            new MPHModuleDescription("store", storeClass, new Class<?>[]{ String.class }, new Object[]{ "mphilos_store_" + target.id }, MPHDatastoreGDX.class),
        };
        initModules(target, modules);
    }

    public static void initModule(Object target,  MPHModuleDescription module)
    {
        if(module == null || module.name == null || module.name.length() < 1 || module.defaultClass == null)
            throw new RuntimeException("Error loading submodule: module invalid");
        Class<?> clazz;
        if(module.implementingClass == null) clazz = module.defaultClass;
        else clazz = module.implementingClass;
        try
        {
            Object instance;
            if(module.paramTypes != null && module.paramValues != null) instance = clazz.getConstructor(module.paramTypes).newInstance(module.paramValues);
            else instance = clazz.newInstance();
            if(instance == null) throw new RuntimeException("Could not create object instance");
            if(!MPHReflection.setField(target, module.name,  instance))
                throw new RuntimeException("Error setting object property " + module.name + " on " + target.getClass().getSimpleName() + " to object of type " + clazz.getSimpleName());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException("Error loading submodule: " + module.name + ": " + e.getMessage(), e);
        }
    }

    public static void initModules(Object target, MPHModuleDescription[] modules)
    {
        for(MPHModuleDescription module : modules) { initModule(target, module); }
    }
}
