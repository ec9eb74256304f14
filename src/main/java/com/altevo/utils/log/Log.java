package com.altevo.utils.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import reporting.ErrorReporter;

import util.EnumOrdinals;

/**
 * Holds file and console log settings; log and logException are synchronized on the instance, so
 * writes from different threads do not interleave.
 */
public class Log {
    public BufferedOutputStream logStream = null;                               ///< Log stream where log is written to.
    public File logDirectory;                                                   ///< Directory for log files.
    public String fileNamePrefix;                                               ///< Prefix used in log file names.
    public String appName;                                                      ///< Application name used in console log.
    public boolean fileLoggingEnabled = false;                                  ///< Flag whether file logging is enabled.
    /**
     * Messages are written only when EnumOrdinals.ordinal of their level is at most EnumOrdinals.ordinal
     * of this value.
     */
    public int level = 4;                                                       ///< Logging level.

    public static Log instance;                                                 ///< Singleton instance.
    /**
     * Keyed by logger class so each subclass can keep its own instance.
     */
    protected static final Map<Class<? extends Log>, Log> instances = new HashMap<>(); ///< Map of logger instances.

    /**
     * Maximum number of log files kept on the device.
     */
    public static final int MAX_NUMBER_FILES = 10;

    /**
     * Filter used to list log files in a directory.
     */
    private static class LogFileFilter implements FilenameFilter {
        private Log parent;
        /**
         * Filter constructor.
         * @param parent reference to parent Log class
         */
        LogFileFilter(Log parent) {
            this.parent = parent;
        }
        @Override
        public boolean accept(File dir, String name) {
            // A null directory or name is accepted, so the name check below only runs when both
            // are present.
            return !(dir != null && name != null)
                    || (name.startsWith(parent.fileNamePrefix) && name.endsWith(".log.txt"));
        }
    }

    /**
     * Trims list of log files so that we should be able to write a new one.
     */
    public final void trimLogFiles() {
        String[] files;
        // Must match the timestamp format used when log file names are built, or no file date can
        // be parsed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmmss", Locale.getDefault());
        LogFileFilter filter = new LogFileFilter(this);
        files = logDirectory.list(filter);
        // Runs until fewer than MAX_NUMBER_FILES matching files remain, so with ten files the
        // oldest one is removed.
        while (files != null && files.length >= MAX_NUMBER_FILES) {
            int oldestIndex = -1;
            Date oldestDate = null;
            for (int i = 0; i < files.length; i++) {
                // Parsing starts after "prefix_", so for "dorvotix_240101_120000.log.txt" it
                // reads "240101_120000"; files whose names do not parse are skipped.
                Date date = sdf.parse(files[i], new ParsePosition((fileNamePrefix + "_").length()));
                // Unparseable names are never chosen for deletion.
                if (date == null) {
                    continue;
                }
                if (oldestIndex < 0 || date.before(oldestDate)) {
                    oldestIndex = i;
                    oldestDate = date;
                }
            }
            if (oldestIndex >= 0) {
                File f = new File(logDirectory, files[oldestIndex]);
                if (f.delete()) {
                    files = logDirectory.list(filter);
                } else {
                    // Stops when the oldest file cannot be deleted, otherwise the loop would pick
                    // the same file again forever.
                    break;
                }
            } else {
                // No file name parses, so none can be chosen and the loop would never end.
                break;
            }
        }
    }

    /**
     * Logs the exception on level 1.
     * @param e Exception to log.
     */
    public final synchronized void logException(Throwable e) {
        StringWriter strWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(strWriter);
        // Writes the trace to standard error as well as into the log.
        e.printStackTrace();
        e.printStackTrace(writer);
        String stackTrace = strWriter.toString();
        writer.close();
        log(1, "EXCEPTION:");
        log(1, "  DESCRIPTION: " + e.getMessage());
        log(1, "  STACK: " + stackTrace);
    }

    /**
     * Logs the message with given level.
     */
    public final synchronized void log(int logLevel, String message) {
        // Levels are normalised with EnumOrdinals.ordinal on both sides before they are compared.
        if (EnumOrdinals.ordinal(logLevel) <= EnumOrdinals.ordinal(level)) {
            try {
                Calendar logCalendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String timeStamp = sdf.format(logCalendar.getTime());
                // Stays null for normalised levels outside 1 to 4; the file line is then written
                // without a level tag.
                String logLevelStr = null;

                switch (EnumOrdinals.ordinal(logLevel)) {
                case 1:
                    logLevelStr = "ERR";
                    break;
                case 2:
                    logLevelStr = "WRN";
                    break;
                case 3:
                    logLevelStr = "INF";
                    break;
                case 4:
                    logLevelStr = "DBG";
                    break;
                default:
                    break;
                }

                switch (EnumOrdinals.ordinal(logLevel)) {
                // Level 0 has no tag string, so the console tag ends in "null".
                case 0:
                case 1:
                    android.util.Log.e(appName + " " + logLevelStr, message);
                    break;
                case 2:
                    android.util.Log.w(appName + " " + logLevelStr, message);
                    break;
                case 3:
                    android.util.Log.i(appName + " " + logLevelStr, message);
                    break;
                case 4:
                    android.util.Log.d(appName + " " + logLevelStr, message);
                    break;
                default:
                    break;
                }

                if (fileLoggingEnabled && logStream != null) {
                    String logString;
                    if (logLevelStr != null) {
                        logString = timeStamp + " " + logLevelStr + ": " + message + "\n";
                    } else {
                        logString = timeStamp + ": " + message + "\n";
                    }
                    // The line is encoded with the platform default charset; flushing after each
                    // line keeps it on disk if the process dies.
                    logStream.write(logString.getBytes());
                    logStream.flush();
                }
            } catch (IOException e) {
                // Write failures are reported and not rethrown, so logging never breaks the
                // caller.
                ErrorReporter.getInstance().report(e);
            }
        }
    }
}
