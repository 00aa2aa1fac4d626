/*
 * Writes to logcat at levels 0 to 3 (debug, info, warn, error), skipping any level below a fixed
 * threshold; other levels write nothing.
 */
package com.huawei.player.dmpbase;

import android.util.Log;

public class LevelLogger {
    /**
     * Compared against each level; at 10 it lies above every mapped level, so each call returns
     * before reaching logcat.
     */
    private static int minLevel = 10;

    /**
     * 按级别写入logcat: 0 debug, 1 info, 2 warn, 3 error.
     */
    public static void log(int level, String tag, String msg) {
        if (minLevel > level) {
            return;
        }
        switch (level) {
            case 3:
                Log.e(tag, msg);
                break;
            case 2:
                Log.w(tag, msg);
                break;
            case 1:
                Log.i(tag, msg);
                break;
            case 0:
                Log.d(tag, msg);
                break;
            default:
                break;
        }
    }

    public static void error(String tag, String msg) {
        log(3, tag, msg);
    }
}
