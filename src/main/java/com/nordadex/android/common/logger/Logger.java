/*
 * Writes timestamped log lines to a file and mirrors them to logcat, using static state shared by
 * every caller. init must run first: it applies overrides, checks the directory and enables
 * logging, and until then info and error do nothing. Before each write, ensureOpen rotates the
 * file once it reaches maxFileSize and opens a fresh file or reopens the current one. dumpLog
 * joins the rotated copies and the current file, oldest first, through IoHelper.append.
 */
package com.nordadex.android.common.logger;

import android.os.Environment;
import android.util.Log;

import com.nordadex.android.common.io.IoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

public class Logger {

    private static String tag = "HH-Group";
    private static File logDir = new File(Environment.getExternalStorageDirectory(), ".hh-group/log");
    private static String fileName = "logger.log";
    private static String filePattern = "logger-%d.log";
    /**
     * Size limit in bytes, 51200 by default. It is checked before a write, so the file can grow
     * past it by the message that follows.
     */
    private static int maxFileSize = 50 * 1024;
    /**
     * Number of rotated copies kept, numbered from 1 (newest) up to this value (oldest) through
     * filePattern.
     */
    private static int maxOldFiles = 3;

    private static LoggerStatusListener listener = null;
    private static boolean enable = false;

    private static File logFile = null;
    private static PrintStream logPs = null;

    // Set while the listener runs so that its own log calls don't trigger another rotation.
    private static boolean skipFileSizeCheck = false;


    /**
     * A null argument keeps the current value, so a repeated call changes only what it passes. If
     * the directory cannot be created or written, logging stays disabled and the reason goes to
     * logcat only.
     */
    public static void init(String tag, File logDir, String fileName, String filePattern, Integer maxFileSize, Integer maxOldFiles,
                            LoggerStatusListener listener) {
        if (tag != null) {
            Logger.tag = tag;
        }
        if (logDir != null) {
            Logger.logDir = logDir;
        }
        if (fileName != null) {
            Logger.fileName = fileName;
        }
        if (filePattern != null) {
            Logger.filePattern = filePattern;
        }
        if (maxFileSize != null) {
            Logger.maxFileSize = maxFileSize;
        }
        if (maxOldFiles != null) {
            Logger.maxOldFiles = maxOldFiles;
        }
        if (listener != null) {
            Logger.listener = listener;
        }

        if (!Logger.logDir.isDirectory() && !Logger.logDir.mkdirs()) {
            enable = false;
            logcatError("Failed to create logger directory: %s", Logger.logDir);
            return;
        }

        if (!Logger.logDir.canWrite()) {
            enable = false;
            logcatError("Cannot write to logger directory: %s", Logger.logDir);
            return;
        }

        logFile = new File(Logger.logDir, Logger.fileName);

        enable = true;
        ensureOpen();
    }

    public static void dumpLog(File dst) throws IOException {
        // Oldest first: with the default pattern and 3 copies the array holds logger-3.log,
        // logger-2.log, logger-1.log and then the current file.
        File[] srcList = new File[maxOldFiles + 1];
        for (int idx = maxOldFiles, srcIdx = 0; idx > 0; idx--, srcIdx++) {
            srcList[srcIdx] = new File(logDir, String.format(filePattern, idx));
        }
        srcList[maxOldFiles] = logFile;
        IoHelper.append(srcList, dst);
    }

    public static void info(String msg, Object... args) {
        if (ensureOpen()) {
            writeLog(formatMessage(msg, args), null);
            logcatInfo(msg, args);
        }
    }
    public static void error(String msg, Object... args) {
        error(null, msg, args);
    }
    public static void error(Throwable ex, String msg, Object... args) {
        if (ensureOpen()) {
            writeLog(formatMessage(msg, args), ex);
            logcatError(ex, msg, args);
        }
    }

    public static void logcatInfo(String msg, Object... args) {
        msg = formatMessage(msg, args);
        Log.i(tag, msg);
    }
    public static void logcatError(String msg, Object... args) {
        logcatError(null, msg, args);
    }
    public static void logcatError(Throwable ex, String msg, Object... args) {
        msg = formatMessage(msg, args);
        if (ex == null) {
            Log.e(tag, msg);
        } else {
            Log.e(tag, msg, ex);
        }
    }

    private static String formatMessage(String msg, Object[] args) {
        if (msg == null) {
            msg = "null";
        }

        try {
            if (args != null && args.length > 0) {
                // Arguments are applied only when present, so a message containing a percent sign
                // but no args is written unchanged.
                msg = String.format(msg, args);
            }
            // Produces a line of the form "yyyy-MM-dd HH:mm:ss [thread name] - message".
            return String.format("%1$tF %1$tT [%2$s] - %3$s", new Date(), Thread.currentThread().getName(), msg);
        } catch (Exception ex) {
            writeLog("Failed to format message", ex);
            return msg;
        }
    }

    private static void writeLog(String msg, Throwable ex) {
        try {
            logPs.println(msg);
            if (ex != null) {
                ex.printStackTrace(logPs);
            }
        } catch (Exception e) {
            // Dropping the stream lets the next ensureOpen reopen the file in append mode.
            ensureClose();
            logcatError(e, "Failed to write log: " + msg);
        }
    }

    private static boolean ensureOpen() {
        if (!isEnable()) {
            return false;
        }

        // The listener runs right after the new file was opened, so its own log calls write to
        // that stream directly.
        if (skipFileSizeCheck) {
            return true;
        }

        if (logFile.length() >= maxFileSize) {
            flipFiles();
        }

        // After a rotation, logFile has been renamed away, so this branch starts an empty file and
        // notifies the listener.
        if (!logFile.exists()) {
            open(false);
            if (listener != null) {
                try {
                    skipFileSizeCheck = true;
                    listener.newFileStarted();
                } finally {
                    skipFileSizeCheck = false;
                }
            }
        } else if (!isOpen()) {
            open(true);
        }

        return true;
    }
    private static void open(boolean append) {
        if (!isEnable()) {
            return;
        }

        ensureClose();
        try {
            FileOutputStream fos = new FileOutputStream(logFile, append);
            // Autoflush is on, so each println reaches the file before the next size check.
            logPs = new PrintStream(fos, true, "UTF-8");
        } catch (Exception ex) {
            logcatError(ex, "Failed to open log file: %s", logFile);
            logPs = null;
            enable = false;
        }
    }
    private static void ensureClose() {
        if (isOpen()) {
            if (logPs != null) {
                logPs.close();
            }
            logPs = null;
        }
    }
    private static void flipFiles() {
        ensureClose();
        // Runs from the highest index down so each copy moves before its slot is refilled. With 3
        // copies, logger-3 is deleted, logger-2 becomes logger-3, logger-1 becomes logger-2, and
        // the current file becomes logger-1.
        for (int idx = maxOldFiles; idx > 0; idx--) {
            flipFiles(idx);
        }
    }
    private static void flipFiles(int idx) {
        if (idx < 1) {
            return;
        }

        File oldFile = new File(logDir, String.format(filePattern, idx));
        File srcFile;
        if (idx == 1) {
            srcFile = logFile;
        } else {
            srcFile = new File(logDir, String.format(filePattern, idx - 1));
        }
        if (oldFile.exists()) {
            oldFile.delete();
        }
        if (srcFile.exists()) {
            srcFile.renameTo(oldFile);
        }
    }


    public static boolean isEnable() {
        return enable;
    }

    private static boolean isOpen() {
        return logPs != null;
    }

    public interface LoggerStatusListener {
        void newFileStarted();
    }
}
