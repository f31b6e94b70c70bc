/*
 * Logger backend that prints each message to logcat under a fixed tag and also appends a formatted
 * line to a log file. The constructor opens the file named by a property, or a default path, in
 * append mode. If opening fails, printStream stays null and logImpl then writes only a warning in
 * place of the file line. Each file line holds the time of day, a one-letter priority, the escaped
 * message and a memory snapshot, and goes out through publishToBot, which subclasses can override.
 * isLoggable accepts every priority.
 */
package com.qo.logger;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;



public class TestBotLogger extends Logger {

  /**
   * Time of day with milliseconds and no date part.
   */
  private static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss.SSS");

  private String logFileName;
  /**
   * Null when the log file could not be opened.
   */
  private PrintStream printStream;

  public TestBotLogger() {
    logFileName = PropertiesHelper.getProperty("com.qo.android.logger.testlogger.file");

    Log.d("TestBotLogger", "createing new... on file: " + logFileName);
    if (logFileName == null) {
      // Default path used when the property is not set.
      logFileName = "/sdcard/TestBot.log";
    }

    File logFile = new File(logFileName);
    try {
      // Append mode keeps lines already in the file.
      PrintStream tmpPrintStream = new PrintStream(new FileOutputStream(logFile, /* append */true));
      Log.d("TestBotLogger", " new file created: " + logFile.getAbsolutePath());
      printStream = tmpPrintStream;
    } catch (IOException e) {
      Log.e("TestBotLogger", "Cannot open log file: " + Log.getStackTraceString(e));
    }
  }

  private static StringBuilder appendEscaped(CharSequence str, StringBuilder sb) {
    // '&' is written as "&&" and a newline as "&n"
    for (int i = 0; i < str.length(); i++) {
      char ch = str.charAt(i);
      if (ch == '&') {
        sb.append('&');
        sb.append('&');
      } else if (ch == '\n') {
        sb.append('&');
        sb.append('n');
      } else {
        sb.append(ch);
      }
    }
    return sb;
  }

  @Override
  protected final void logImpl(int priority, String tag, String msg) {
    // Logcat always gets the message, under the fixed tag rather than the tag argument.
    Log.println(priority, "DocSuite", msg);

     if (printStream == null) {
       Log.w("TestBotLogger", "printstream is unavailable!");
     } else {
       StringBuilder sb = new StringBuilder();
       sb.append(timeFormat.format(new Date(System.currentTimeMillis())));
       sb.append(" ");

       // VERBOSE and any priority not listed map to "V".
       switch (priority) {
          case Log.DEBUG:
            sb.append("D");
            break;
          case Log.INFO:
            sb.append("I");
            break;
          case Log.WARN:
            sb.append("W");
            break;
          case Log.ERROR:
            sb.append("E");
            break;
          default:
            sb.append("V");
        }

        sb.append(" ");

        appendEscaped(msg, sb);
        // Memory is written as total/used/free in bytes, with used equal to total minus free. For
        // example, 64 MB total with 40 MB free gives 64/24/40 in MB. Each value is read
        // separately.
        sb.append("[memory:")
          .append(Runtime.getRuntime().totalMemory())
          .append("/")
          .append(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
          .append("/")
          .append(Runtime.getRuntime().freeMemory())
          .append("]");

        publishToBot(sb);
      }
  }

  /**
   * Hands one formatted line to the test bot: here, the log file.
   */
  protected void publishToBot(StringBuilder testBotOutput) {
    // logImpl calls this only when printStream is non-null.
    printStream.println(testBotOutput);
  }

  @Override
  public final boolean isLoggable(int priority) {
    return true;
  }
}
