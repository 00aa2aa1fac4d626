package com.huawei.player.dmpbase;

public class CallerLogger {
    public static void debug(String tag, String msg) {
        DmpBase.writeLog(0, tag, msg);
    }

    public static void info(String tag, String msg) {
        DmpBase.writeLog(1, tag, msg);
    }

    public static void warn(String tag, String msg) {
        DmpBase.writeLog(2, tag, msg);
    }

    public static void error(String tag, String msg) {
        DmpBase.writeLog(3, tag, msg);
    }

    /**
     * Logs only tr's message, followed by the current thread's stack rather than tr's own stack.
     */
    public static void error(String tag, Throwable tr) {
        logWithStack(3, tag, tr.getMessage());
    }

    public static void logWithStack(int level, String tag, String log) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        if (log == null) {
            log = "";
        }

        StringBuilder sb = new StringBuilder(log);
        int index = 0;
        for (StackTraceElement element : stackTraceElements) {
            String trace = element.toString();
            // Frames from index 3 on are appended; those before are the stack query and the logger.
            // The walk stops at the first appended frame whose text starts with "java." or
            // "android".
            if (index > 2) {
                sb.append("\r\n");
                sb.append(trace);
            }

            if (index > 2 && (trace.startsWith("java.") || trace.startsWith("android"))) {
                break;
            }

            index++;
        }

        DmpBase.writeLog(level, tag, sb.toString());
    }
}
