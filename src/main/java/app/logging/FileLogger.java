/*
 * Tagged logger whose level methods, when the instance or the global switch allows, add the
 * caller's file, method and line to a message and append it to a file for this logger. Data goes
 * through formatMessage, then prefixWithCaller, then writeToFile. writeToFile opens one stream
 * lazily in the shared logDirectory and keeps it until a write fails or file output is turned off.
 * Writing needs both Loggers.writeToFile and the instance's fileEnabled, and nothing is written
 * until logDirectory is set.
 */
package app.logging;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.storage.StorageConfig;

import com.velnero.cloud.basevideo.tools.system.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FileLogger {
    public static boolean defaultEnabled = true;
    public static File logDirectory; // 全局日志目录共享
    public String tag;
    public boolean enabled;
    public boolean fileEnabled = false;
    /**
     * Null until the first permitted write, and reset to null after closing or failure, so the
     * next write opens a fresh file.
     */
    public FileOutputStream logStream = null;

    public FileLogger(@NonNull String tag, boolean enabledByCaller) {
        this.tag = tag;
        if (TextUtils.isEmpty(tag)) {
            this.tag = FileLogger.class.getName();
        }
        // defaultEnabled is read only here, so changing it later leaves already-built loggers
        // unchanged, such as those created when Loggers loads.
        if (defaultEnabled && enabledByCaller) {
            enabled = true;
        } else {
            enabled = false;
        }
    }
    
    public final String buildFileName() {
        // Example: tag "byTools-ws" gives "log_byTools_ws_" plus the current time plus ".log"; the
        // name is built whenever the stream opens, so each reopen yields a new file.
        return "log_"
                + tag.replace("-", "_")
                + "_"
                + SystemUtils.dateUtil.formatNow("yyyy_MM_dd_HH_mm_ss")
                + ".log";
    }
    
    // 在日志前加上调用方的文件名、方法名和行号
    public final String prefixWithCaller(String logContent) {
        StringBuilder stringBuilder = new StringBuilder();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Fixed frame depth: it assumes a set number of frames between getStackTrace and the code
        // that called a level method, so calling prefixWithCaller directly or through another
        // wrapper reports a different frame.
        int index = 4;
        if (stackTrace != null && stackTrace.length > index) {
            StackTraceElement cullentMethod = stackTrace[index];
            if (cullentMethod != null) {
                String className = cullentMethod.getFileName();
                if (!TextUtils.isEmpty(className)) {
                    // Turns "Foo.java" into "Foo", giving a prefix such as "Foo.run(42):" before
                    // the message.
                    className = className.replace(".java", "");
                    stringBuilder.append(className);
                    stringBuilder.append(".");
                }
                int line = cullentMethod.getLineNumber();
                String methodName = cullentMethod.getMethodName();
                stringBuilder.append(methodName);
                stringBuilder.append("(");
                stringBuilder.append(line);
                stringBuilder.append(")");
                stringBuilder.append(":");

            }
        }
        stringBuilder.append(logContent);
        String finalLogMessage = stringBuilder.toString();
        // The level methods discard the returned string, so writeToFile is the only output path.
        writeToFile(finalLogMessage);
        return finalLogMessage;
    }

    /**
     * 输出调试日志：
     *
     * @param message 日志内容
     */
    public void debug(String message) {
        // Loggers.logEnabled overrides a disabled instance; the level methods differ only in
        // whether they format arguments.
        if (enabled || Loggers.logEnabled) {
            prefixWithCaller(message);
        }
    }

    /**
     * 输出信息日志：
     *
     * @param message 日志内容
     */
    public void info(String message, Object... paramas) {
        if (enabled || Loggers.logEnabled) {
            String logMessage = formatMessage(message, paramas);
            prefixWithCaller(logMessage);
        }
    }

    public void verbose(String message) {
        if (enabled || Loggers.logEnabled) {
            prefixWithCaller(message);
        }
    }

    public void error(String message, Throwable throwable) {
        if (enabled || Loggers.logEnabled) {
            prefixWithCaller(message + "\n" + Log.getStackTraceString(throwable));
        }
    }

    public void warn(String message, Object... paramas) {
        if (enabled || Loggers.logEnabled) {
            String logMessage = formatMessage(message, paramas);
            prefixWithCaller(logMessage);
        }
    }

    public void errorFormatted(String message, Object... paramas) {
        if (enabled || Loggers.logEnabled) {
            String logMessage = formatMessage(message, paramas);
            prefixWithCaller(logMessage);
        }
    }

    public final String formatMessage(String message, Object... paramas) {
        // With no arguments the message is returned untouched, so literal format characters need
        // no escaping then.
        if (paramas != null && paramas.length != 0) {
            message = SystemUtils.stringUtil.format(message, paramas);
        }
        return message;
    }

    public final void writeToFile(String logMessage) {
        // Turning either switch off closes an open stream only at the next log call, not at once.
        if (!Loggers.writeToFile || !fileEnabled) {
            if (logStream != null) {
                SystemUtils.storageUtil.closeQuietly(logStream);
                logStream = null;
            }
            return;
        }
        // With no directory the message is dropped silently and no stream is opened.
        if (logDirectory == null) {
            return;
        }
        try {
            if (logStream == null) {
                File file = new File(logDirectory, buildFileName());
                StorageConfig.createFile(file);
                logStream = new FileOutputStream(file, true);
            }
            // Each record is one line: timestamp, ":(tag)", "--->", the message, then a newline;
            // getBytes uses the platform default charset.
            logStream.write(SystemUtils.dateUtil.formatNow("yyyy-MM-dd HH:mm:ss.SSS").getBytes());
            logStream.write((":(" + tag + ")").getBytes());
            logStream.write("--->".getBytes());
            logStream.write(logMessage.getBytes());
            logStream.write("\n".getBytes());
            logStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the stream is dropped, so the next write creates a new file instead
            // of reusing the broken one.
            SystemUtils.storageUtil.closeQuietly(logStream);
            logStream = null;
        }
    }


}
