package com.qo.logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import unnamed.LogRecord;

/**
 * This class stores the log records in memory and prints them to logcat on request.
 */
public final class CummulativeLogger extends Logger {

    private static Collection recordList 
    = Collections.synchronizedCollection(new ArrayList());
    
    @Override
    protected final synchronized void logImpl(int level, String name, String message){
        // Takes the class lock that loadLogToConsole holds, so a record is never added while the
        // list is being iterated.
        synchronized(CummulativeLogger.class) {
            recordList.add(new LogRecord(level, name, message));
        }
    }

    /**
     * Prints the stored records whose message contains any of the filter strings
     * (all records if no filter is given) and clears the stored records.
     * @param filter the strings to look for in the messages
     */
    public static void loadLogToConsole(String ... filter) {
        // With no filter strings, every stored record is printed.
        boolean filterExists = filter.length == 0 ? false : true;
        synchronized(CummulativeLogger.class) {
            for (LogRecord record : (Collection<LogRecord>) recordList) {
                boolean printRecord = false;
                if (filterExists) {
                    for (int i=0; i < filter.length; i++) {
                        if (record.message.contains(filter[i])) {
                            printRecord = true;
                            break;
                        }
                    }
                } else {
                    printRecord = true;
                }
                if (printRecord) {
                    printRecord(record);
                }
            }
        }
        // The clear runs after the class lock is released, so a record added between the print
        // loop and this line is dropped unprinted.
        recordList.clear();
    }
    
    private static void printRecord(LogRecord record) {
        String msg = "[" + record.thread.toString() + "] " + record.message;
        android.util.Log.println(record.priority, record.tag, msg);
    }
}
