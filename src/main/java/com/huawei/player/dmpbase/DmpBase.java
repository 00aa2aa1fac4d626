/*
 * Static entry point to the native player library, which is loaded when the class initializes.
 * open must succeed first: it builds the CrashReporter, derives a hashed device address and passes
 * it to native code, runs native construction and records the start time. Most public methods then
 * check the initialized flag and either forward to their native counterpart or log an error and
 * return a fallback such as 0, -1, null or false. writeLog is the sink CallerLogger writes
 * through, and CrashReporter reads its uptime, memory and version figures from here. Many methods
 * synchronize on the class, serializing calls from different threads.
 */
package com.huawei.player.dmpbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;

public class DmpBase {
    /**
     * Uptime at the end of a successful open; 0 until then.
     */
    private static long startTime = 0;
    private static CrashReporter crashReporter;
    /**
     * Holds the hex digest once open has run, not a raw address.
     */
    private static String wifiMac;

    /**
     * Set only after native construction succeeds; the native wrappers below check it.
     */
    private static boolean initialized;
    /**
     * Cached by the first getProcessName call, even when that result is empty.
     */
    private static String processName;

    static {
        Log.i("DmpBase", "DmpBase begin load static code.");
        // Runs once at class initialization; if the library cannot be loaded, an error is thrown
        // and the class cannot be used.
        System.loadLibrary("HuaweiCloudPlayer");
        // getPlayerVersion is native, so it can only run after the library load above.
        Log.i("DmpBase", "Succeed to load library " + getPlayerVersion());
    }

    public static boolean isOpen() {
        return initialized;
    }

    /**
     * 初始化崩溃处理器，获取并设置MAC地址摘要，构造native层.
     * @param context 上下文
     * @return 成功返回0 失败返回-1
     */
    public synchronized static int open(Context context) {
        Log.i("DmpBase", "begin DmpBase.Open() ");
        // Repeat calls return 0 without redoing work; a failed native construction leaves the flag
        // clear, so a later call runs every step again, including building a new CrashReporter.
        if (initialized) {
            Log.i("DmpBase", "DmpBase.Open() already called.");
            return 0;
        }

        // Built before nativeOnConstruct, so the native app-version call in its constructor runs
        // first.
        crashReporter = new CrashReporter(context);

        // get wifi mac address
        wifiMac = readPreference(context, "dmp_wifi_mac");
        if (wifiMac == null) {
            wifiMac = getWifiMacAddress(context);
            // A missing address or that fixed value falls back to the interface scan.
            if (wifiMac == null || wifiMac.equals("02:00:00:00:00:00")) {
                wifiMac = getMacFromInterfaces(context);
            }

            // A missing result or one with that prefix is replaced by random bytes; since the hash
            // is persisted below, this only happens while nothing is stored.
            if (wifiMac == null || wifiMac.startsWith("00:90:4c")) {
                wifiMac = generateRandomMac(context);
            }

            MessageDigest sha256 = null;
            try {
                sha256 = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                Log.e("DmpBase", "no such algorithm sha256!");
            }
            byte[] digest = null;
            // Without SHA-256 the raw UTF-8 bytes of the address are hex-encoded instead, so the
            // stored string is longer and readable.
            if (sha256 != null) {
                sha256.update(wifiMac.getBytes(StandardCharsets.UTF_8));
                digest = sha256.digest();
            } else {
                digest = wifiMac.getBytes(StandardCharsets.UTF_8);
            }

            StringBuffer hex = new StringBuffer();
            // Masking with 0xFF maps a signed byte to 0..255 and single digits get a leading zero:
            // byte -1 becomes "ff", byte 10 becomes "a" then "0a", so a SHA-256 digest yields 64
            // characters.
            for (int index = 0; index < digest.length; index++) {
                String temp = Integer.toHexString(0xFF & digest[index]);
                if (temp.length() == 1) {
                    hex.append('0');
                }
                hex.append(temp);
            }

            wifiMac = hex.toString();

            // Stored before native construction, so the value stays cached even if
            // nativeOnConstruct then fails.
            writePreference(context, "dmp_wifi_mac", wifiMac);
        }
        nativeSetWifiMac(wifiMac);

        // A nonzero result aborts with -1 and leaves initialized false.
        if (nativeOnConstruct() != 0) {
            Log.e("DmpBase", "DMP native construct failed!");
            return -1;
        }

        initialized = true;
        // Read after initialized is set because getUpTime returns 0 until then.
        startTime = getUpTime();

        Log.i("DmpBase", "end DmpBase.Open(): ");
        return 0;
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * 获取进程名.
     * @return 返回进程名
     */
    public static String getProcessName() {
        if (processName != null) {
            return processName;
        }

        String androidName = "";
        int processId = android.os.Process.myPid();
        // cmdline holds NUL-separated arguments; trim strips leading and trailing NULs because
        // they are below space, while NULs between arguments stay.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                new FileInputStream("/proc/" + processId + "/cmdline"), "UTF-8"))) {
            String nextLine = bufferedReader.readLine();
            if (null != nextLine) {
                androidName = nextLine.trim();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            Log.e("DmpBase", e.toString());
        }

        processName = androidName;
        return androidName;
    }

    /**
     * 开启本地日志.
     * @param logPath 文件路径
     * @param level 写入文件的最低日志级别
     */
    public static void openLocalFileLog(String logPath, int level) {
        // Log control only works after open; before that the request is logged as an error and
        // dropped.
        if (initialized) {
            nativeOpenLocalFileLog(logPath, level);
            Log.d("DmpBase", "DmpBase.openLocalFileLog(" + logPath + " , "
                    + level + ")");
        } else {
            Log.e("DmpBase", "openLocalFileLog fail! Call DmpBase.Open(this)"
                    + " at Application.onCreate() first!");
        }
    }

    /**
     * 关闭本地日志.
     */
    public static void closeLocalFileLog() {
        if (initialized) {
            nativeCloseLocalFileLog();
        } else {
            Log.e("DmpBase", "closeLocalFileLog fail! Call DmpBase.Open(this)"
                    + " at Application.onCreate() first!");
        }
    }

    /**
     * 开启运行日志.
     * @param level 日志级别
     */
    public static void openLogCatLog(int level) {
        if (initialized) {
            nativeOpenLogCatLog(level);
            Log.d("DmpBase", "DmpBase.openLogCatLog(" + level + ")");
        } else {
            Log.e("DmpBase", "openLogCatLog fail! Call DmpBase.Open(this)"
                    + " at Application.onCreate() first!");
        }
    }

    /**
     * 关闭运行日志.
     */
    public static void closeLogCatLog() {
        if (initialized) {
            nativeCloseLogCatLog();
            Log.d("DmpBase", "DmpBase.closeLogCatLog");
        } else {
            Log.e("DmpBase", "closeLogCatLog fail! Call DmpBase.Open(this)"
                    + " at Application.onCreate() first!");
        }
    }

    /**
     * 写入日志.
     * @param level 日志级别
     * @param tag 标记
     * @param log 日志内容
     */
    public static synchronized void writeLog(int level, String tag, String log) {
        if (initialized) {
            // Index 4 reaches back a fixed number of frames from here, and the file and line sent
            // to native code come from whatever frame sits there, so adding or removing a wrapper
            // between the caller and this method changes the location recorded.
            StackTraceElement e = Thread.currentThread().getStackTrace()[4];
            nativeWriteLog(level, tag, e.getFileName(), e.getLineNumber(), log);
        } else {
            // Before open the level is offset from Log.DEBUG: 0 gives DEBUG, 1 INFO, 2 WARN, 3
            // ERROR; file and line are not recorded.
            Log.println(Log.DEBUG + level, tag, log);
        }
    }

    /**
     * 获取播放器版本号.
     * @return 版本号字符串
     */
    public static synchronized String getPlayerVersion() {
        // Not guarded by initialized, since the static block calls it straight after loading the
        // library.
        return nativeGetPlayerVersion();
    }

    /**
     * 取终端唯一Id.
     * @return 唯一Id字符串
     */
    public static synchronized String getDevUid() {
        if (initialized) {
            return nativeGetDevUid();
        }
        Log.e("DmpBase", "GetDevUid fail.Should Call DmpBase.Open(this) before !");
        return null;
    }

    /**
     * 从配置中获取内容.
     * @param key 关键字
     * @return 关键字对应的值
     */
    public static synchronized String getGlobalConfig(String key) {
        if (initialized) {
            return nativeGetGlobalConfig(key);
        }
        Log.e("DmpBase", "nativeGetGlobalConfig fail.Should Call DmpBase.Open(this) before !");
        return null;
    }

    /**
     * 判断是否ROOT.
     * @return true表示ROOT
     */
    public static synchronized boolean isRooted() {
        if (initialized) {
            return nativeIsRooted();
        }
        Log.e("DmpBase", "isRooted fail.Should Call DmpBase.Open(this) before !");
        return false;
    }

    /**
     * 判断在调试状态下运行.
     * @return true表示在调试状态下运行
     */
    public static synchronized boolean isUnderDebug() {
        // An attached Java debugger counts even before open; only the native check needs open.
        if (Debug.isDebuggerConnected()) {
            return true;
        }

        if (initialized) {
            return nativeIsUnderDebug();
        }
        Log.e("DmpBase", "IsUnderDebug fail.Should Call DmpBase.Open(this) before !");
        return false;
    }

    /**
     * 开启DIAG跟踪.
     * @param traceKey 关键字
     * @return 0 表示成功
     */
    public static synchronized int startEventTrace(String traceKey) {
        if (initialized) {
            return nativeStartEventTrace(traceKey);
        }
        Log.e("DmpBase", "startEventTrace fail.Should Call DmpBase.Open(this) before !");
        return -1;
    }

    /**
     * 写入DIAG跟踪.
     * @param traceKey 关键字
     * @param eventCode 事件码
     * @param note 备注
     * @return 0 表示成功
     */
    public static synchronized int writeEventTrace(String traceKey, int eventCode, String note) {
        if (initialized) {
            return nativeWriteEventTrace(traceKey, eventCode, note);
        }
        Log.e("DmpBase", "writeDiagTrace fail.Should Call DmpBase.Open(this) before !");
        return -1;
    }

    /**
     * 结束DIAG跟踪.
     * @param traceKey 关键字
     * @return 0 表示成功
     */
    public static synchronized int stopEventTrace(String traceKey) {
        if (initialized) {
            return nativeStopEventTrace(traceKey);
        }
        Log.e("DmpBase", "StopDiagTrace fail.Should Call DmpBase.Open(this) before ");
        return -1;
    }

    /**
     * 获取开机时间.
     * @return 单位毫秒
     */
    public static synchronized long getUpTime() {
        // The 0 returned before open flows into CrashReporter's boot-up and running-time figures
        // and into the ANR monitor's comparisons.
        if (initialized) {
            return nativeGetUpTime();
        }
        Log.e("DmpBase", "getUpTime fail.Should Call DmpBase.Open(this) before");
        return 0;
    }

    /**
     * 获取设备总内存.
     * @return 设备总内存
     */
    public static synchronized int getTotalMemory() {
        if (initialized) {
            return nativeGetTotalMemory();
        }
        Log.e("DmpBase", "getTotalMemory fail.Should Call DmpBase.Open(this) before");
        return 0;
    }

    /**
     * 获取设备空闲内存.
     * @return 设备空闲内存
     */
    public static synchronized int getFreeMemory() {
        if (initialized) {
            return nativeGetFreeMemory();
        }
        Log.e("DmpBase", "getFreeMemory fail.Should Call DmpBase.Open(this) before");
        return 0;
    }

    /**
     * 获取APP常驻内存.
     * @return APP常驻内存
     */
    public static synchronized int getAppResidentMemory() {
        if (initialized) {
            return nativeGetAppResidentMemory();
        }
        Log.e("DmpBase", "getAppResidentMemory fail.Should Call DmpBase.Open(this) before");
        return 0;
    }

    /**
     * 获取APP虚拟内存.
     * @return APP虚拟内存
     */
    public static synchronized int getAppVirtualMemory() {
        if (initialized) {
            return nativeGetAppVirtualMemory();
        }
        Log.e("DmpBase", "getAppVirtualMemory fail.Should Call DmpBase.Open(this) before");
        return 0;
    }

    /**
     * 获取CPU占用百分比.
     * @return 占用的百分比
     */
    public static synchronized int getCpuUsage() {
        if (initialized) {
            return nativeGetCpuUsage();
        }
        Log.e("DmpBase", "getCpuUsage fail.Should Call DmpBase.Open(this) before");
        return 0;
    }

    protected static String readPreference(Context context, String pref) {
        // Both preference helpers use the private "dmpbase" file; apply updates memory at once and
        // writes to disk asynchronously.
        SharedPreferences sharedPreferences = context.getSharedPreferences("dmpbase",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(pref, null);
    }

    protected static void writePreference(Context context, String pref, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dmpbase",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(pref, value);
        editor.apply();
    }

    protected static String generateRandomMac(Context context) {
        final StringBuilder macStrBuffer = new StringBuilder();

        SecureRandom random = new SecureRandom();
        final int len = 6;
        for (int index = 0; index < len; index++) {
            // nextInt(0xFF) yields 0 to 254; each value is written as two hex digits and a colon,
            // and the final colon is kept, giving 18 characters that are only ever hashed.
            int num = random.nextInt(0xFF);
            macStrBuffer.append(String.format("%02x:", num));
        }

        return macStrBuffer.toString();
    }

    protected static String getMacFromInterfaces(Context context) {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            return null;
        }

        if (interfaces == null) {
            return null;
        }
        // Only interfaces whose name equals the native-reported wifi name are read; a null name
        // matches nothing and null is returned.
        String wifiName = nativeGetWifiName();
        String macStr = null;
        while (interfaces.hasMoreElements()) {
            NetworkInterface inf = interfaces.nextElement();
            String name = inf.getName();
            if (name.equals(wifiName)) {
                byte[] macBuffer = null;
                try {
                    macBuffer = inf.getHardwareAddress();
                    if (macBuffer == null || macBuffer.length == 0) {
                        // An interface without an address is skipped and the scan goes on to later
                        // ones with the same name.
                        continue;
                    }

                    final StringBuilder macStrBuffer = new StringBuilder();
                    for (byte macByte : macBuffer) {
                        // Formatter treats a negative Byte as unsigned for %x, so byte -85 prints
                        // "ab" rather than a sign-extended value.
                        macStrBuffer.append(String.format("%02x:", macByte));
                    }

                    if (macStrBuffer.length() > 0) {
                        // Drops the colon after the last byte, leaving six colon-separated pairs.
                        macStrBuffer.deleteCharAt(macStrBuffer.length() - 1);
                    }
                    macStr = macStrBuffer.toString();
                    break;
                } catch (SocketException e) {
                    // A failure reading an address ends the whole scan with null.
                    return null;
                }
            }
        }

        return macStr;
    }

    protected static String getWifiMacAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        try {
            // Any exception, such as a missing wifi-state permission, is caught below and yields
            // null; an empty string also maps to null so open tries the next source.
            String macAddress = wifiMgr.getConnectionInfo().getMacAddress();
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.w("DmpBase",
                    "Failed to get wifi state, \"android.permission.ACCESS_WIFI_STATE\" maybe missing!");
        }

        return null;
    }

    /**
     * 设置Json配置.
     * @param config config
     * @return 成功返回0失败返回-1
     */
    public static int setJsonConfig(String config) {
        if (initialized) {
            return nativeSetJsonConfig(config);
        }
        Log.e("DmpBase", "setJsonConfig fail.Should Call DmpBase.Open(this) before");
        return -1;
    }

    /**
     * 设置某个字段的值.
     * @param key 关键字
     * @param value 值
     * @return 成功返回0失败返回-1
     */
    public static int setGlobalConfig(String key, String value) {
        // Unlike most wrappers here, this and setJsonConfig do not synchronize on the class.
        if (!initialized) {
            Log.e("DmpBase", "setGlobalConfig fail.Should Call DmpBase.Open(this) before");
            return -1;
        }

        return nativeSetGlobalConfig(key, value);
    }

    /**
     * 获取GPU使用率.
     * @return 使用率
     */
    public static synchronized int getGpuUsage() {
        if (initialized) {
            return nativeGetGpuUsage();
        }
        Log.e("DmpBase", "GetGpuUsage fail.Should Call DmpBase.Open(this) before");
        return -1;
    }

    /**
     * 开启crash处理器.
     */
    public static synchronized void openCrashHandlers() {
        // Order: monitor thread, then this reporter as default Java handler, then native signal
        // handlers; the reporter chains to the handler captured when open built it, not one set in
        // between.
        if (initialized) {
            crashReporter.startAnrMonitor();
            Thread.setDefaultUncaughtExceptionHandler(crashReporter);
            nativeSetupSignalHandlers();
        } else {
            Log.e("DmpBase", "openCrashHandlers fail.Should Call DmpBase.Open(this) before");
        }
    }

    /**
     * 关闭crash处理器.
     */
    public static synchronized void closeCrashHandlers() {
        if (initialized) {
            crashReporter.stopAnrMonitor();
            // Reinstalls the handler recorded when the reporter was built; the monitor thread
            // exits on its next wake.
            Thread.setDefaultUncaughtExceptionHandler(crashReporter.getDefaultHandler());
            nativeRestoreSignalHandlers();
        } else {
            Log.e("DmpBase", "closeCrashHandlers fail.Should Call DmpBase.Open(this) before");
        }
    }

    /**
     * open treats any nonzero return as failure.
     */
    protected static native int nativeOnConstruct();

    //////////////////////////////////////////////////////////////////////////////////////////
    //
    // Log
    //////////////////////////////////////////////////////////////////////////////////////////
    protected static native void nativeSetupSignalHandlers();

    protected static native void nativeRestoreSignalHandlers();

    /**
     * fileName and lineNumber come from the stack frame picked in writeLog.
     */
    protected static native void nativeWriteLog(int level, String tag, String fileName,
            int lineNumber, String log);

    protected static native void nativeOpenLocalFileLog(String logFileName,
            int level);

    protected static native void nativeCloseLocalFileLog();

    protected static native void nativeOpenLogCatLog(int level);

    protected static native void nativeCloseLogCatLog();

    //////////////////////////////////////////////////////////////////////////////////////////
    //
    // Device
    //////////////////////////////////////////////////////////////////////////////////////////
    protected static native String nativeGetPlayerVersion();

    /**
     * Receives the hex digest computed or cached in open.
     */
    protected static native void nativeSetWifiMac(String wifiMac);

    protected static native String nativeGetDevUid();

    protected static native void nativeWriteCrashLog(String crashInfo);

    protected static native void nativeWriteAnrLog(String anrInfo);

    protected static native boolean nativeIsRooted();

    protected static native boolean nativeIsUnderDebug();

    protected static native int nativeStartEventTrace(String traceKey);

    protected static native int nativeWriteEventTrace(String traceKey, int eventCode, String note);

    protected static native int nativeStopEventTrace(String traceKey);

    protected static native long nativeGetUpTime();

    protected static native int nativeGetTotalMemory();

    protected static native int nativeGetFreeMemory();

    protected static native int nativeGetAppResidentMemory();

    protected static native int nativeGetAppVirtualMemory();

    protected static native int nativeGetCpuUsage();

    protected static native String nativeGetCpuUsageHistory();

    /**
     * Called by getMacFromInterfaces during open, before nativeOnConstruct has run.
     */
    protected static native String nativeGetWifiName();

    protected static native int nativeSetJsonConfig(String config);

    protected static native int nativeSetGlobalConfig(String key, String value);

    protected static native void nativeSetAppVer(String appVer);

    protected static native int nativeGetGpuUsage();

    protected static native String nativeGetGlobalConfig(String key);
}
