package com.qo.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base class for loggers. Provides the logging methods and the factory for logger instances.
 */
public abstract class Logger {

    /** The Constant PROP_LOGGER_CLASS_NAME. */
    public static final String PROP_LOGGER_CLASS_NAME = "com.qo.android.logger.classname";

    /**
     * Used as the logger name when none is given and as the name of the shared anonymous logger.
     */
    public static final String DEFAULT_NAME = "Lormelio";

    /** The default logger name. */
    public static String defaultLoggerName = "com.qo.logger.LogCatImpl";

    /**
     * The name of the logger. By default get the name out
     * of the class the logger is referenced from. Highly suggested that each name refer a class name
     */
    protected String name;

    /** The default level for all loggers. */
    public static int defaultLevel = Logger$LogLevel.VERBOSE;

    /**
     * The current logger level.
     */
    protected int level;

    /** flag enabling verbose logging, read from the shouldLogVerbose property. **/
    private static boolean shouldLogVerbose;

    protected Logger() {
    }

    /**
     * Returns the stack trace string.
     * @param throwable - the throwable to be traced
     * @return - string representation of the throwable.
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        } else {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            return writer.toString();
        }
    }

    /**
     * Overrides the default logging level. Useful in junit
     */
    public synchronized static void junitMode() {
        // Raises the default to 6, so only ERROR-level messages pass isLoggable for loggers
        // created afterwards.
        Logger.defaultLevel = Logger$LogLevel.ALWAYS_LOG;
    }

    /** The current logger instance. */
    private static Logger annonymousLogger;

    /**
     * Gets a an annonymous logger. The name of the logger would be the one specified as default in the class
     * 
     * @return the annonymous logger
     */
    public synchronized static Logger getLogger() {
        // The anonymous logger is created once and reused, and later changes to defaultLevel do
        // not affect it.
        if (annonymousLogger != null) {
            return annonymousLogger;
        }
        annonymousLogger = getLogger(DEFAULT_NAME, defaultLevel);
        return annonymousLogger;
    }

    /**
     * Gets the logger for the given class. Usual use is from the same class invikes this method for
     * obtaining the logger.
     * 
     * @param clazz the class whose simple name the logger will appear with in the logs
     * 
     * @return the logger implementation
     */
    public synchronized static Logger getLogger(Class clazz) {
        return getLogger(clazz, defaultLevel);
    }

    /**
     * Gets the logger for the given class and level.
     * 
     * @param clazz the class whose simple name the logger will appear with in the logs
     * @param level the level that defines what is going to be reported
     * 
     * @return the logger implementation
     */
    public synchronized static Logger getLogger(Class clazz, int level) {
        String name = clazz.getName();
        // Strips the package and any outer-class prefix, e.g. "a.b.Outer$Inner" becomes "Inner"
        // and "a.b.Foo" becomes "Foo".
        int lastDot = clazz.getName().lastIndexOf(".");
        int lastDollar = clazz.getName().lastIndexOf("$");
        int indexOf = Math.max(lastDot, lastDollar);
        if (indexOf != -1) {
            name = clazz.getName().substring(indexOf + 1);
        }
        return getLogger(name, level);
    }

    /**
     * Gets the logger for the given class name. Usual use is from the same class invikes this method for
     * obtaining the logger.
     * 
     * @param name the name the logger will appear in the logs
     * 
     * @return the logger implementation
     */
    public synchronized static Logger getLogger(String name) {
        return getLogger(name, defaultLevel);
    }

    /**
     * Gets the logger for the given class name. In case no logger class property is defined the logger
     * identified by defaultLoggerName is used.
     * 
     * @param name the name the logger will appear in the logs
     * @param level the level that defines what is going to be reported
     * 
     * @return the logger implementation
     */
    public synchronized static Logger getLogger(String name, int level) {
        // A new instance is returned on every call, and loggers are not cached by name.
        if (name == null) {
            name = DEFAULT_NAME;
        }
        Logger logger = null;
        String loggerClass = null;
        try {
            loggerClass = PropertiesHelper.getProperty(PROP_LOGGER_CLASS_NAME);
            // Reading the properties here also refreshes the static verbose flag shared by every
            // logger.
            shouldLogVerbose = "true".equals(PropertiesHelper.getProperty("shouldLogVerbose"));
        } catch (Exception e) {
        }
        if (loggerClass != null) {
            try {
                // A logger built from the configured class gets the requested level and name.
                logger = (Logger) Class.forName(loggerClass).newInstance();
                logger.level = level;
                logger.name = name;
                return logger;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String property = System.getProperty("os.arch");
        // On an x86 host, output goes to the console rather than to the default logger class.
        if ("x86".equals(property)) {
            logger = new ConsoleLogger();
        }
        if (logger == null) {
            try {
                logger = (Logger) Class.forName(defaultLoggerName).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // If the default class cannot be loaded, ConsoleLogger is used, so this method never
        // returns null.
        if (logger == null) {
            logger = new ConsoleLogger();
        }

        logger.level = level;

        // remember the name
        logger.name = name;
        return logger;
    }

    /**
     * Checks if is loggable for the specified level. Use this method to avoid computing time consuming messages
     * 
     * @param level the level to be checked
     * 
     * @return true, if is loggable
     */
    public boolean isLoggable(int level) {
        // Levels are ordered numerically, VERBOSE=2 up to ERROR=6, and a message passes at or
        // above this logger's level.
        return level >= this.level;
    }

    /**
     * Log the event to the underlying stream.
     * 
     * @param level the level the event has
     * @param name the name the message is associated with
     * @param message the message to be logged
     */
    protected abstract void logImpl(int level, String name, String message);

    /**
     * Log the message with the default level (ERROR).
     * 
     * @param message the to be logged
     */
    public void log(String message) {
        log(message, Logger$LogLevel.ERROR);
    }

    /**
     * Log the message with the level specified.
     * 
     * @param message the to be logged
     * @param level the level at with the message to be logged
     */
    public void log(String message, int level) {
        if (isLoggable(level)) {
            logImpl(level, this.name, message);
        }

    }

    /**
     * Log an event with the ERROR level.
     * 
     * @param name the name information should be associated with
     * @param message the to be logged
     */
    public void log(String name, String message) {
        log(name, message, Logger$LogLevel.ERROR);
    }

    /**
     * Log an event with the level specified.
     * 
     * @param name the name information should be associated with
     * @param message the to be logged
     * @param level the level at with the message to be logged
     */
    public void log(String name, String message, int level) {
        if (isLoggable(level)) {
            logImpl(level, name, message);
        }

    }

    /**
     * Log the exception appending the optional messages if any.
     * 
     * @param message
     * @param throwable
     */
    public void log(String message, Throwable throwable) {
        // A null or empty message is replaced by the stack trace alone, and a null throwable adds
        // an empty trace.
        if (message != null && message.length() > 0) {
            message += "\n" + getStackTraceString(throwable);
        } else {
            message = getStackTraceString(throwable);
        }
        // Throwable-only logging always goes out at ERROR level.
        log(message);
    }

    /**
     * Log the exception.
     * 
     * @param throwable the object to be logged.
     */
    public void log(Throwable throwable) {
        log(null, throwable);
    }

    /**
     * Log the exception appending the optional messages if any.
     * 
     * @param message
     * @param throwable
     */
    public void log(String name, String message, Throwable throwable) {
        if (message != null && message.length() > 0) {
            message += "\n" + getStackTraceString(throwable);
        } else {
            message = getStackTraceString(throwable);
        }
        log(name, message);
    }

    /**
     * Log the exception appending the optional messages if any.
     * 
     * @param name - the name information should be associated with
     * @param message - the optional message to log
     * @param throwable - the throwable to be traced
     * @param level - the log level
     */
    public void log(String name, String message, Throwable throwable, int level) {
        if (message != null && message.length() > 0) {
            message += "\n" + getStackTraceString(throwable);
        } else {
            message = getStackTraceString(throwable);
        }
        log(name, message, level);
    }

    /**
     * Log information. Used to give more detailed information about events that occur in the system
     * 
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     */
    public void info(String message) {
        log(message, Logger$LogLevel.INFORMATION);
    }

    /**
     * Log debug information. Used to give more detailed information about events that occur in the system. Used
     * for debugging (no to be used by default)
     * 
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     */
    public void debug(String message) {
        log(message, Logger$LogLevel.DEBUG_INFO);
    }

    /**
     * Log warning information. Used to give more detailed information.
     * 
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     */
    public void warning(String message) {
        log(message, Logger$LogLevel.WARNING);
    }

    /**
     * Log error information. Used to give more detailed information.
     * 
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     */
    public void error(String message) {
        // The "Error:" prefix is added here but not in the throwable overloads.
        log("Error:" + message, Logger$LogLevel.ERROR);
    }

    /**
     * Log fatal information. Used to give more detailed information.
     * 
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     */
    public void fatal(String message) {
        error(message);
    }

    /**
     * Log warning information. Used to give more detailed information.
     * 
     * @param name the name information should be associated with
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     */
    public void warning(String name, String message) {
        log(name, message, Logger$LogLevel.WARNING);
    }

    /**
     * Log warning information with the stack trace of the throwable.
     * 
     * @param name the name information should be associated with
     * @param message an optional message to be logged
     * @param t - the throwable to be logged
     */
    public void warning(String name, String message, Throwable t) {
        log(name, message, t, Logger$LogLevel.WARNING);
    }

    /**
     * Log debug information. Used to give more detailed information about events that occur in the system. Used
     * for debugging (no to be used by default)
     * 
     * @param name the name information should be associated with
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     */
    public void debug(String name, String message) {
        log(name, message, Logger$LogLevel.DEBUG_INFO);
    }

    /**
     * Log fatal information. Used to give more detailed information.
     * 
     * @param name the name information should be associated with
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     */
    public void fatal(String name, String message) {
        error(name, message);
    }

    /**
     * Log error information. Used to give more detailed information.
     * 
     * @param name the name information should be associated with
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     */
    public void error(String name, String message) {
        log(name, "Error:" + message, Logger$LogLevel.ERROR);
    }

    /**
     * Log error information. Used to give more detailed information.
     * 
     * @param name the name information should be associated with
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     * @param t - the throwable to be logged
     */
    public void error(String name, String message, Throwable t) {
        // This overload adds no "Error:" prefix, and its level comes from log(name, message).
        log(name, message, t);
    }

    /**
     * Log error information. Used to give more detailed information.
     * 
     * @param message - the optional message to be logged
     * @param t - the throwable to be logged
     */
    public void error(String message, Throwable t) {
        log(message, t);
    }

    /**
     * Log information. Used to give more detailed information about events that occur in the system
     * 
     * @param name the name information should be associated with
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     */
    public void info(String name, String message) {
        log(name, message, Logger$LogLevel.INFORMATION);
    }

    /**
     * Log information. Used to give more detailed information about events that occur in the system
     * 
     * @param name the name information should be associated with
     * @param message an optional message to be logged. Better practice is to leave empty and send some
     *            information with the event name
     * @param th - the throwable to be logged
     */
    public void info(String name, String message, Throwable th) {
        log(name, message, th, Logger$LogLevel.INFORMATION);
    }

    /**
     * Logs at verbose level only when verbose logging is enabled by the shouldLogVerbose property.
     * **/

    public void verbose(String message) {
        // Both the shouldLogVerbose property and a level of VERBOSE or lower are needed for
        // verbose output to appear.
        if (Logger.shouldLogVerbose) {
            log(message, Logger$LogLevel.VERBOSE);
        }
    }

    public void verbose(String name, String message) {
        if (Logger.shouldLogVerbose) {
            log(name, message, Logger$LogLevel.VERBOSE);
        }
    }

}
