/*
 * Static facade over Log4J: each method looks up the Logger named after the given class and
 * forwards the message at one level, i info, e error, d debug, w warn, f fatal. The overloads that
 * take a Throwable also pass it on so its stack trace is written. Whether anything appears depends
 * on the root level and appenders set by LogConfigurationModel.initLogging.
 */
package de.evrelor.mphilos.model;

import org.apache.log4j.Logger;

/**
 * 
 * Simple wrapper class for setup Log4J logging frame work
 *
 */
public class Log {
  
  public static void i(Object _msg, Class<?> _clazz) {
    Logger.getLogger(_clazz).info(_msg);
  }
  
  public static void i(Object _msg, Throwable _ex, Class<?> _clazz) {
    Logger.getLogger(_clazz).info(_msg, _ex);
  }

  public static void e(Object _msg, Class<?> _clazz) {
     Logger.getLogger(_clazz).error(_msg);
  }
  
  public static void e(Object _msg, Throwable _ex, Class<?> _clazz) {
     Logger.getLogger(_clazz).error(_msg, _ex);
  }

  public static void d(Object _msg, Class<?> _clazz) {
     Logger.getLogger(_clazz).debug(_msg);
  }
  
  public static void d(Object _msg, Throwable _ex, Class<?> _clazz) {
     Logger.getLogger(_clazz).debug(_msg, _ex);
  }
  
  public static void w(Object _msg, Class<?> _clazz) {
     Logger.getLogger(_clazz).warn(_msg);
  }
  
  public static void w(Object _msg, Throwable _ex, Class<?> _clazz) {
     Logger.getLogger(_clazz).warn(_msg, _ex);
  }

  public static void f(Object _msg, Class<?> _clazz) {
     Logger.getLogger(_clazz).fatal(_msg);
  }
  
  public static void f(Object _msg, Throwable _ex, Class<?> _clazz) {
     Logger.getLogger(_clazz).fatal(_msg, _ex);
  }
  
}
