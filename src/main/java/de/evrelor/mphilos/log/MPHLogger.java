package de.evrelor.mphilos.log;

import de.evrelor.mphilos.Mphilos;

/**
 * A proxy class to provide a simple logger with different levels and forward logging to a platform specific
 * implementation.
 */
public abstract class MPHLogger {

    /**
     * Levels are ordered: a message is written when the logger's level is at least the message's
     * level. Example: level INFO (3) writes INFO, WARN and ERROR, but drops DEBUG (4) and VERBOSE
     * (5). NONE (0) drops everything.
     */
    public static final int NONE   = 0;
    public static final int ERROR  = 1;
    public static final int WARN   = 2;
    public static final int INFO   = 3;
    public static final int DEBUG  = 4;
    public static final int VERBOSE= 5;


    private final String tag;
    /**
     * Defaults to 0 (NONE), so a logger built without a level writes nothing until setLevel is
     * called.
     */
    private       int    level;


    /**
     * Stored as given and used by every overload that takes no explicit tag.
     */
    public MPHLogger(String tag) {
        this.tag = tag;
    }

    /**
     * The tag is the class's simple name, without the package.
     */
    public MPHLogger(Class<?> tag) {
        this(tag.getSimpleName());
    }

    /**
     * Uses the runtime class of the object as the tag, not its toString. A null object throws
     * NullPointerException.
     */
    public MPHLogger(Object tag) {
        this(tag.getClass());
    }

    public MPHLogger(String tag, int level) {
        this(tag);
        setLevel(level);
    }

    /**
     * The Integer is unboxed, so a null level throws NullPointerException.
     */
    public MPHLogger(String tag, Integer level) {
        this(tag, level.intValue());
    }

    public MPHLogger(Class<?> tag, int level) {
        this(tag.getSimpleName());
        setLevel(level);
    }

    public MPHLogger(Class<?> tag, Integer level) {
        this(tag, level.intValue());
    }

    public MPHLogger(Object tag, int level) {
        this(tag.getClass());
        setLevel(level);
    }

    public MPHLogger(Object tag, Integer level) {
        this(tag, level.intValue());
    }


    /*
     *
     * Getter & Setter
     *
     */

    /**
     * Returns the current level of the MPHLogger.
     *
     * @return The level.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the current level of the MPHLogger.
     *
     * @param level The level to set.
     */
    public void setLevel(Integer level) {
        // There is no range check: values above VERBOSE act like VERBOSE, and values below NONE
        // act like NONE. A null Integer throws NullPointerException on unboxing.
        this.level = level;
    }

    /**
     * Sets the current level of the MPHLogger.
     *
     * @param level The level to set.
     */
    public void setLevel(int level) {
        this.level = level;
    }


    /*
     *
     * Logging
     *
     */

    /**
     * Writes a message of the {@code VERBOSE} level into the log, if enabled.
     *
     * @param tag  The tag to separate log lines.
     * @param message The message to log.
     */
    public abstract void verbose(String tag, String message);

    /**
     * Writes a message plus a stacktrace (throwable) of the {@code VERBOSE} level into the log, if enabled.
     *
     * @param tag  The tag to separate log lines.
     * @param message   The message to log.
     * @param throwable The throwable, whichs stacktrace will be logged.
     */
    public void verbose(String tag, String message, Throwable throwable) {
        // Checking the level before formatThrowable avoids building the stacktrace string when
        // this level is off.
        if (level >= VERBOSE) {
            // Example: message "load failed" with an IOException whose message is "disk" becomes
            // "load failed: IOException: disk: <stacktrace>".
            verbose(tag, message + ": " + formatThrowable(throwable));
        }
    }

    /**
     * Writes a message of the {@code VERBOSE} level into the log, if enabled.
     *
     * @param message The message to log.
     */
    public void verbose(String message) {
        // Overloads without a tag use the tag given at construction.
        if (level >= VERBOSE) {
            verbose(tag, message);
        }
    }

    /**
     * Writes a message plus a stacktrace (throwable) of the {@code VERBOSE} level into the log, if enabled.
     *
     * @param message   The message to log.
     * @param throwable The throwable, whichs stacktrace will be logged.
     */
    public void verbose(String message, Throwable throwable) {
        if (level >= VERBOSE) {
            verbose(tag, message, throwable);
        }
    }


    /**
     * Writes a message of the {@code DEBUG} level into the log, if enabled.
     *
     * @param tag  The tag to separate log lines.
     * @param message The message to log.
     */
    public abstract void debug(String tag, String message);

    /**
     * Writes a message plus a stacktrace (throwable) of the {@code DEBUG} level into the log, if enabled.
     *
     * @param tag  The tag to separate log lines.
     * @param message   The message to log.
     * @param throwable The throwable, whichs stacktrace will be logged.
     */
    public void debug(String tag, String message, Throwable throwable) {
        if (level >= DEBUG) {
            debug(tag, message + ": " + formatThrowable(throwable));
        }
    }

    /**
     * Writes a message of the {@code DEBUG} level into the log, if enabled.
     *
     * @param message The message to log.
     */
    public void debug (String message) {
        if (level >= DEBUG) {
            debug (tag, message);
        }
    }

    /**
     * Writes a message plus a stacktrace (throwable) of the {@code DEBUG} level into the log, if enabled.
     *
     * @param message   The message to log.
     * @param throwable The throwable, whichs stacktrace will be logged.
     */
    public void debug (String message, Throwable throwable) {
        if (level >= DEBUG) {
            debug (tag, message, throwable);
        }
    }


    /**
     * Writes a message of the {@code INFO} level into the log, if enabled.
     *
     * @param tag  The tag to separate log lines.
     * @param message The message to log.
     */
    public abstract void info(String tag, String message);

    /**
     * Writes a message plus a stacktrace (throwable) of the {@code INFO} level into the log, if enabled.
     *
     * @param tag  The tag to separate log lines.
     * @param message   The message to log.
     * @param throwable The throwable, whichs stacktrace will be logged.
     */
    public void info(String tag, String message, Throwable throwable) {
        if (level >= INFO) {
            info(tag, message + ": " + formatThrowable(throwable));
        }
    }

    /**
     * Writes a message of the {@code INFO} level into the log, if enabled.
     *
     * @param message The message to log.
     */
    public void info (String message) {
        if (level >= INFO) {
            info (tag, message);
        }
    }

    /**
     * Writes a message plus a stacktrace (throwable) of the {@code INFO} level into the log, if enabled.
     *
     * @param message   The message to log.
     * @param throwable The throwable, whichs stacktrace will be logged.
     */
    public void info (String message, Throwable throwable) {
        if (level >= INFO) {
            info(tag, message, throwable);
        }
    }


    /**
     * Writes a message of the {@code WARN} level into the log, if enabled.
     *
     * @param tag  The tag to separate log lines.
     * @param message The message to log.
     */
    public abstract void warn(String tag, String message);

    /**
     * Writes a message plus a stacktrace (throwable) of the {@code WARN} level into the log, if enabled.
     *
     * @param tag  The tag to separate log lines.
     * @param message   The message to log.
     * @param throwable The throwable, whichs stacktrace will be logged.
     */
    public void warn(String tag, String message, Throwable throwable) {
        if (level >= WARN) {
            warn(tag, message + ": " + formatThrowable(throwable));
        }
    }

    /**
     * Writes a message of the {@code WARN} level into the log, if enabled.
     *
     * @param message The message to log.
     */
    public void warn (String message) {
        if (level >= WARN) {
            warn (tag, message);
        }
    }

    /**
     * Writes a message plus a stacktrace (throwable) of the {@code WARN} level into the log, if enabled.
     *
     * @param message   The message to log.
     * @param throwable The throwable, whichs stacktrace will be logged.
     */
    public void warn (String message, Throwable throwable) {
        if (level >= WARN) {
            warn(tag, message, throwable);
        }
    }


    /**
     * Writes a message of the {@code ERROR} level into the log, if enabled.
     *
     * @param tag  The tag to separate log lines.
     * @param message The message to log.
     */
    public abstract void error(String tag, String message);

    /**
     * Writes a message plus a stacktrace (throwable) of the {@code ERROR} level into the log, if enabled.
     *
     * @param tag  The tag to separate log lines.
     * @param message   The message to log.
     * @param throwable The throwable, whichs stacktrace will be logged.
     */
    public void error(String tag, String message, Throwable throwable) {
        if (level >= ERROR) {
            error(tag, message + ": " + formatThrowable(throwable));
        }
    }

    /**
     * Writes a message of the {@code ERROR} level into the log, if enabled.
     *
     * @param message The message to log.
     */
    public void error (String message) {
        if (level >= ERROR) {
            error (tag, message);
        }
    }

    /**
     * Writes a message plus a stacktrace (throwable) of the {@code ERROR} level into the log, if enabled.
     *
     * @param message   The message to log.
     * @param throwable The throwable, whichs stacktrace will be logged.
     */
    public void error (String message, Throwable throwable) {
        if (level >= ERROR) {
            error(tag, message, throwable);
        }
    }


    /**
     * Formats a given throwable to provide a human readble String to log. This includes the throwable's class
     * name, message and stacktrace String.
     *
     * If throwable is null the message 'NULL' is returned.
     *
     * @param throwable The throwable to format.
     * @return The human readable String.
     */
    public String formatThrowable(Throwable throwable) {
        // Not level-gated, so it always builds the full string when called. A null throwable
        // yields "NULL", giving for example "load failed: NULL".
        if (throwable == null) {
            return "NULL";
        }

        String outString = throwable.getClass().getSimpleName();

        // A throwable without a message skips that segment, for example "IllegalStateException:
        // <stacktrace>".
        if (throwable.getMessage() != null) {
            outString += ": " + throwable.getMessage();
        }

        // The stacktrace segment is appended only when the helper returns a non-null value.
        String stacktraceString = Mphilos.util.stacktraceToString(throwable);
        if (stacktraceString != null) {
            outString += ": " + stacktraceString;
        }

        return outString;
    }

}
