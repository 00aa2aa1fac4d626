/*
 * Collects device, memory and application details and writes them through native calls, either as
 * a crash report when a thread dies with an uncaught exception or as an ANR report when the main
 * thread stops answering. Construction records build fields, the app version and the default
 * handler installed at that moment. uncaughtException hands the exception on to that saved handler
 * after reporting. A background monitor thread posts a message to a handler each second and reads
 * back the uptime at which it ran; when that time falls more than six seconds behind, the main
 * thread's stack is dumped. Both reports share the same device, memory and application sections.
 */
package com.huawei.player.dmpbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Default handler at construction time; crashes are forwarded to it after the report, and
     * DmpBase.closeCrashHandlers reinstalls it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Thread of the main looper; its stack is what the ANR report prints.
     */
    private Thread mainThread = null;
    private String brand;
    private String model;
    private String board;
    private String revision;
    private String androidVersion;
    private String appVersion;

    /**
     * Uptime in milliseconds when the heartbeat handler last ran, written on the handler's thread
     * and read by the monitor thread, hence atomic; zero means no answer has arrived yet.
     */
    private AtomicLong lastHeartbeat = new AtomicLong(0);
    /**
     * Stop flag read by the monitor thread each time it wakes; volatile so a write from another
     * thread is seen there.
     */
    private volatile boolean monitoring = false;
    private Thread monitorThread;

    /**
     * A Handler built without a looper binds to the looper of the thread constructing this
     * reporter, so heartbeats run on that thread, and construction on a thread with no looper
     * fails.
     */
    @SuppressLint("HandlerLeak")
    private final Handler heartbeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lastHeartbeat.set(DmpBase.getUpTime());
        }
    };

    /**
     * 构造方法.
     * @param context 上下文
     */
    public CrashReporter(Context context) {
        brand = Build.BRAND;
        model = Build.MODEL;
        board = Build.BOARD;
        revision = Build.VERSION.INCREMENTAL;
        androidVersion = Build.VERSION.RELEASE;

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            // Printed as App Version in every report; if the package lookup fails it stays null,
            // shows as "null", and nativeSetAppVer is not called.
            appVersion = info.packageName + " " + info.versionName;
            DmpBase.nativeSetAppVer(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("DmpBase", Objects.requireNonNull(e.getMessage()));
        }

        // Captured here rather than when handlers are opened, so the chained handler is whichever
        // was default when DmpBase.open built this object.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        mainThread = context.getMainLooper().getThread();
    }

    private String buildDeviceSection(long upTime) {
        StringBuilder log = new StringBuilder();
        log.append("[DEVICE]\r\n");
        log.append("Brand: ").append(brand).append("\r\n");
        log.append("Model: ").append(model).append("\r\n");
        log.append("Board: ").append(board).append("\r\n");
        log.append("Revision: ").append(revision).append("\r\n");
        log.append("Android Version: ").append(androidVersion).append("\r\n");
        String cpuHistory = DmpBase.nativeGetCpuUsageHistory();
        log.append("CPU Usage: ").append(cpuHistory).append("\r\n");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String systemTime = simpleDateFormat.format(calendar.getTime());
        log.append("System Time :").append(systemTime).append("\r\n");
        // Splits milliseconds into whole seconds and zero-padded millis, e.g. 12005 ms prints
        // "12.005"; without %03d the 5 would read as ".5".
        log.append("Boot Up Seconds: ").append(upTime / 1000).append(".")
                .append(String.format(Locale.US, "%03d", upTime % 1000)).append("\r\n");
        log.append("\r\n");
        return log.toString();
    }

    private String buildApplicationSection(long upTime) {
        StringBuilder log = new StringBuilder();
        log.append("[APPLICATION]\r\n");
        log.append("App Version: ").append(appVersion).append("\r\n");
        // Time since DmpBase.open finished; getStartTime is 0 before that, so the value then
        // equals the uptime.
        long runningTime = upTime - DmpBase.getStartTime();
        log.append("Running Seconds: ").append(runningTime / 1000).append(".")
                .append(String.format(Locale.US, "%03d", runningTime % 1000)).append("\r\n");
        log.append("Player Version: ").append(DmpBase.nativeGetPlayerVersion()).append("\r\n");
        log.append("\r\n");
        return log.toString();
    }

    private String buildMemorySection() {
        StringBuilder log = new StringBuilder();
        log.append("[MEMORY]\r\n");
        // Each figure is shifted right by 10 bits, dividing by 1024, before the MB suffix is
        // added.
        log.append("OS Total: ").append(DmpBase.getTotalMemory() >> 10).append("MB\r\n");
        log.append("OS Free: ").append(DmpBase.getFreeMemory() >> 10).append("MB\r\n");
        log.append("App Resident: ").append(DmpBase.getAppResidentMemory() >> 10).append("MB\r\n");
        log.append("App Virtual: ").append(DmpBase.getAppVirtualMemory() >> 10).append("MB\r\n");
        log.append("\r\n");
        return log.toString();
    }

    public void startAnrMonitor() {
        // A call while monitoring is already on returns without starting a second thread.
        if (monitoring) {
            return;
        }

        monitoring = true;

        monitorThread = new Thread() {
            @Override
            public void run() {
                long lastReportedHeartbeat = 0;
                long lastCheck = 0;
                while (true) {
                    try {
                        // An interrupt is only logged and falls through to the flag check, so
                        // interrupting the thread does not end it; clearing the flag does, within
                        // about a second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.e("DmpBase", "monitor_thread sleep error");
                    }

                    if (!monitoring) {
                        break;
                    }

                    long current = DmpBase.getUpTime();
                    long heartbeat = lastHeartbeat.get();
                    // the main thread has not answered for over 6 seconds while this thread kept running,
                    // and this heartbeat has not been reported yet
                    boolean anrDetected = (heartbeat > 0) && (current < lastCheck + 6000)
                            && (current > heartbeat + 6000) && (heartbeat != lastReportedHeartbeat);
                    // Zero heartbeat means no answer yet; current < lastCheck + 6000 skips rounds
                    // in which the monitor itself was held up six seconds or more, so a stall of
                    // the whole process is not blamed on the main thread. Example: heartbeat
                    // 10000, lastCheck 16500, current 17500 gives 17500 < 22500 and 17500 > 16000,
                    // so a 7500 ms block is reported once; later rounds with the same heartbeat
                    // are skipped.
                    if (anrDetected) {
                        // ANR detected!
                        Log.e("DmpBase", "ANR detected!");
                        lastReportedHeartbeat = heartbeat;
                        reportAnr(current - heartbeat);
                    }

                    // Posted after the check, so the answer is only seen on the next round; a new
                    // thread's first round has lastCheck 0 and reports nothing once uptime exceeds
                    // six seconds.
                    heartbeatHandler.sendEmptyMessage(0);
                    // Taken after posting so the next round's lastCheck test measures only its own
                    // sleep.
                    lastCheck = DmpBase.getUpTime();
                }
            }
        };

        monitorThread.start();
    }

    public void stopAnrMonitor() {
        // Only clears the flag; the thread leaves its loop the next time it wakes, and
        // lastHeartbeat keeps its last value.
        monitoring = false;
    }

    /**
     * blockTime is in milliseconds; the stack printed is wherever the main thread is at the moment
     * this runs.
     */
    public void reportAnr(long blockTime) {
        long upTime = DmpBase.getUpTime();
        StringBuilder log = new StringBuilder();
        log.append(buildDeviceSection(upTime));
        log.append(buildMemorySection());
        log.append(buildApplicationSection(upTime));
        log.append("[EXCEPTION]\r\n");
        log.append("Name: EXC_ANR\r\n");
        // Dividing by 1000.0 keeps the fraction, e.g. 7500 prints "7.5".
        log.append("Reason: The application hasn't respond to system events for ")
                .append(blockTime / 1000.0).append(" seconds.\r\n");
        log.append("Cmd Line: ").append(DmpBase.getProcessName()).append("\r\n");
        log.append("Main Thread: ").append(android.os.Process.myPid()).append("\r\n");

        if (mainThread != null) {
            // Read from the other thread now, frames numbered from 1 in the order getStackTrace
            // returns them.
            StackTraceElement[] stackTrace = mainThread.getStackTrace();
            for (int index = 1; index <= stackTrace.length; index++) {
                log.append("Managed Call Stack " + index + ": ")
                        .append(stackTrace[index - 1].toString())
                        .append("\r\n");
            }

            log.append("\r\n");
        }

        DmpBase.nativeWriteAnrLog(log.toString());
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The try/finally passes the exception to the saved handler even if building or writing
        // the report throws.
        try {
            long upTime = DmpBase.getUpTime();
            StringBuilder log = new StringBuilder();
            log.append(buildDeviceSection(upTime));
            log.append(buildMemorySection());
            log.append(buildApplicationSection(upTime));
            log.append("[EXCEPTION]\r\n");

            // The message is printed as Name only when present; Reason always carries toString,
            // which includes the exception class.
            String name = e.getMessage();
            if (name != null) {
                log.append("Name: ").append(name).append("\r\n");
            }

            log.append("Reason: ").append(e.toString()).append("\r\n");
            log.append("Cmd Line: ").append(DmpBase.getProcessName()).append("\r\n");
            log.append("Process ID: ").append(android.os.Process.myPid()).append("\r\n");
            log.append("Thread: ").append(android.os.Process.myTid())
                    .append(" (").append(t.getName()).append(")\r\n");
            StackTraceElement[] stackTrace = e.getStackTrace();

            if (stackTrace.length > 0) {
                for (int index = 1; index <= stackTrace.length; index++) {
                    log.append("Call Stack ").append(index).append(": ")
                            .append(stackTrace[index - 1].toString()).append("\r\n");
                }
            }

            // Follows getCause to the deepest throwable; only that root, not causes in between,
            // gets a Caused by block, and only when it has frames.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }

            if (cause != e) {
                StackTraceElement[] causeStackTrace = cause.getStackTrace();
                if (causeStackTrace.length > 0) {
                    log.append("Caused by: ").append(cause.toString()).append("\r\n");

                    for (int index = 1; index <= causeStackTrace.length; index++) {
                        log.append("Call Stack ").append(index).append(": ")
                                .append(causeStackTrace[index - 1].toString()).append("\r\n");
                    }
                }
            }

            log.append("\r\n");
            DmpBase.nativeWriteCrashLog(log.toString());
        } finally {
            // With no handler recorded at construction, nothing runs after the report.
            if (defaultHandler != null) {
                Log.i("DmpCrashReporter", "End of crash reporting. "
                        + "System default handler will do the rest work.");
                defaultHandler.uncaughtException(t, e);
            }
        }
    }

    /**
     * Read by DmpBase.closeCrashHandlers to put back the handler this reporter replaced.
     */
    public Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }
}
