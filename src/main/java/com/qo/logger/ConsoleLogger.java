/*
 * Prints each record as one line: time of day with milliseconds, a one-letter level, the name and
 * the message, e.g. '14:03:07.125 W Net: timeout'.
 */
package com.qo.logger;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsoleLogger extends Logger {
    
    private static final SimpleDateFormat SDF = new SimpleDateFormat("HH:mm:ss.SSS");

    @Override
    protected void logImpl(int level, String name, String message) {
        // SEVERE_ERROR has the same value as ERROR, so every level-6 record goes to standard
        // error.
        PrintStream out = (level == Logger$LogLevel.SEVERE_ERROR) ? System.err : System.out;
        
        StringBuilder sb = new StringBuilder();
        sb.append(SDF.format(new Date(System.currentTimeMillis())));
        sb.append(" ");
        
        switch (level) {
            case Logger$LogLevel.DEBUG_INFO:
                sb.append("D");
                break;
            case Logger$LogLevel.INFORMATION:
                sb.append("I");
                break;
            case Logger$LogLevel.WARNING:
                sb.append("W");
                break;
            case Logger$LogLevel.ERROR:
                sb.append("E");
                break;
            // VERBOSE and any level not listed print as V.
            default:
                sb.append("V");
        }
        
        sb.append(" ").append(name).append(": ").append(message);
        
        out.println(sb);
    }

}
