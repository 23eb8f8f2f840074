/*
 * Discards every message: each abstract per-level method is overridden with an empty body, and the
 * constructors only forward tag and level to MPHLogger.
 */
package de.evrelor.mphilos.log;

/**
 * An implementation of a {@link MPHLogger} which does nothing at all.
 */
public class MPHLoggerSilent extends MPHLogger {

    public MPHLoggerSilent(String tag) {
        super(tag);
    }

    public MPHLoggerSilent(Class<?> tag) {
        super(tag);
    }

    public MPHLoggerSilent(Object tag) {
        super(tag);
    }

    public MPHLoggerSilent(String tag, int level) {
        super(tag, level);
    }

    public MPHLoggerSilent(Class<?> tag, int level) {
        super(tag, level);
    }

    public MPHLoggerSilent(Object tag, int level) {
        super(tag, level);
    }

    public MPHLoggerSilent(String tag, Integer level) {
        super(tag, level);
    }

    public MPHLoggerSilent(Class<?> tag, Integer level) {
        super(tag, level);
    }

    public MPHLoggerSilent(Object tag, Integer level) {
        super(tag, level);
    }


    /**
     * The base-class wrappers still check the level first and, for calls with a throwable, build
     * the formatted stacktrace string before landing here, so a high level costs that work even
     * though nothing is written; the tag-only constructors leave level at 0, which skips it.
     */
    @Override
    public void verbose(String tag, String message) {

    }

    @Override
    public void debug(String tag, String message) {

    }

    @Override
    public void info(String tag, String message) {

    }

    @Override
    public void warn(String tag, String message) {

    }

    @Override
    public void error(String tag, String message) {

    }

}
