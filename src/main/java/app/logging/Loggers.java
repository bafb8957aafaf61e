/*
 * Holds the global logging switches and builds the tagged FileLogger instances once, when this
 * class first loads; only three are kept in fields.
 */
package app.logging;

public final class Loggers {

    // 为 true 时忽略各日志器自身的开关，全部输出
    public static boolean logEnabled;
    public static final FileLogger toolsLogger;
    public static final FileLogger wsLogger;
    public static final FileLogger videoLogger;
    // 为 true 时允许写入日志文件
    public static boolean writeToFile;

    static {
        // Loggers built without a field are still constructed, but nothing here can reach them.
        new FileLogger("byTools-Storager", true);
        toolsLogger = new FileLogger("byTools-Tools", true);
        new FileLogger("byTools-Activity", true);
        new FileLogger("byTools-ctrl", true);
        wsLogger = new FileLogger("byTools-ws", true);
        new FileLogger("byTools-Http", true);
        videoLogger = new FileLogger("byTools-Video", true);
    }

}
