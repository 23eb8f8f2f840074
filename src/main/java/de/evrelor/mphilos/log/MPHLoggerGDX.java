package de.evrelor.mphilos.log;

import com.badlogic.gdx.Gdx;

/**
 * An implementation of a {@link MPHLogger} which uses the default implementation of libgdx (if available).
 * See {@link com.badlogic.gdx.Application#log(String, String)} for more implementation details and backends.
 */
public class MPHLoggerGDX extends MPHLogger {

    public MPHLoggerGDX(String tag) {
        super(tag);
    }

    public MPHLoggerGDX(Class<?> tag) {
        super(tag);
    }

    public MPHLoggerGDX(Object tag) {
        super(tag);
    }

    public MPHLoggerGDX(String tag, int level) {
        super(tag, level);
    }

    public MPHLoggerGDX(Class<?> tag, int level) {
        super(tag, level);
    }

    public MPHLoggerGDX(Object tag, int level) {
        super(tag, level);
    }

    public MPHLoggerGDX(String tag, Integer level) {
        super(tag, level);
    }

    public MPHLoggerGDX(Class<?> tag, Integer level) {
        super(tag, level);
    }

    public MPHLoggerGDX(Object tag, Integer level) {
        super(tag, level);
    }



    /**
     * The level check is repeated because callers may use the explicit-tag overloads directly,
     * which skips the base-class check.
     */
    @Override
    public void verbose(String tag, String message) {
        if (getLevel() >= MPHLogger.VERBOSE) {
            // Every level but error goes through Gdx.app.log; errors go through Gdx.app.error.
            // Gdx.app must be set, which needs a running libgdx application.
            Gdx.app.log(tag, message);
        }
    }

    @Override
    public void debug(String tag, String message) {
        if (getLevel() >= MPHLogger.DEBUG) {
            Gdx.app.log(tag, message);
        }
    }

    @Override
    public void info(String tag, String message) {
        if (getLevel() >= MPHLogger.INFO) {
            Gdx.app.log(tag, message);
        }
    }

    @Override
    public void warn(String tag, String message) {
        if (getLevel() >= MPHLogger.WARN) {
            Gdx.app.log(tag, message);
        }
    }

    @Override
    public void error(String tag, String message) {
        if (getLevel() >= MPHLogger.ERROR) {
            Gdx.app.error(tag, message);
        }
    }

}
