package com.qo.logger;

/**
 * The Interface LogLevel. This interface is kept to show the hierchy of the log level in the order
 */
public interface Logger$LogLevel {

    /** Very verbose debug info. */
    public static final int VERBOSE = 2;
    
    /** Debug info. */
    public static final int DEBUG_INFO = 3;
    
    /** Information. */
    public static final int INFORMATION = 4;

    /** Warning. */
    public static final int WARNING = 5;

    /** serious error. */
    public static final int ERROR = 6;

    /** very serious error. */
    public static final int SEVERE_ERROR = 6;
    
    /**
     * SEVERE_ERROR and ALWAYS_LOG share the value of ERROR, so these levels cannot be told apart
     * by value.
     */
    public static final int ALWAYS_LOG = 6;

}
