/*
 * Keeps a time-shift clock for live playback. start launches a tick thread that wakes every 100
 * ms. While live, the thread advances tsTime; after hold in non-live mode, it adds to relativeTime
 * instead. While tsTime is not positive, the thread takes its value from the PositionProvider.
 * hold, goLive, setRelativeTime, setAbsoluteTime and reset change the flags the thread reads.
 * getTimeShiftTime returns 0 for an offset under 30 s and tsTime otherwise.
 */
package com.huawei.playerinterface;

import com.huawei.player.dmpbase.CallerLogger;
import com.huawei.player.dmpbase.DmpBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeShiftTimer {

    /**
     * Milliseconds, formatted as a Date in the logs; each live tick adds 100.
     */
    private long tsTime; //timeshift time

    private PositionProvider positionProvider ;

    private volatile boolean running = false;

    private volatile Thread tickThread;

    /**
     * Cleared by hold and set again by goLive or reset; it picks which clock the tick advances.
     */
    private boolean live = true;

    /**
     * Cleared once a relative or absolute time is set; relativeTime counts only while both live
     * and this flag are false.
     */
    private boolean liveMode = true;

    private int relativeTime = 0;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss SSS", Locale.US);

    /**
     * Lets adjustTime apply only its first call until stop clears the flag.
     */
    private boolean adjusted = false;

    /**
     * Uptime captured on the first paused tick; goLive measures the pause from it, and 0 means not
     * yet captured.
     */
    private long relativeTimeBase = 0;

    private int holdTime = 0;

    public TimeShiftTimer(int videoType, PositionProvider positionProvider) {
        CallerLogger.debug("TimeShiftTimer", "create:");
        this.positionProvider = positionProvider;
    }

    public void start(long startTime) {
        CallerLogger.debug("TimeShiftTimer", "start:");

        // At most one tick thread runs; stop clears running so a later start can spawn another,
        // and a thread that a later start replaced ends at its next tick.
        if (!running) {
            running = true;
            tsTime = startTime;

            Thread thread = new Thread(new Runnable() {
                public void run() {
                    CallerLogger.debug("TimeShiftTimer", " Thread created:");

                    while (running && tickThread == Thread.currentThread()) {
                        if (live) {
                            tsTime = tsTime + 100;
                        } else if (!liveMode) {
                            relativeTime = relativeTime + 100;
                            // Only the first paused tick captures the uptime base and adds 100 to
                            // holdTime; later ticks leave both alone.
                            if (relativeTimeBase == 0) {
                                relativeTimeBase = DmpBase.getUpTime();
                                holdTime += 100;
                            }
                        }

                        // Covers a start with a non-positive time: the provider is polled each
                        // tick until it gives a positive position.
                        if (tsTime <= 0) {
                            long time = positionProvider.getPosition();
                            if (time > 0) {
                                tsTime = time;
                            }
                        }


                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            CallerLogger.error("TimeShiftTimer", e);
                        }
                    }

                }

            });
            tickThread = thread;
            thread.start();

        }
    }

    public void adjustTime(long newTime) {
        if (!adjusted) {
            adjusted = true;
            CallerLogger.debug("TimeShiftTimer", "adjustTSTime:" + newTime + " Date:" + dateFormat.format(new Date(newTime)));
            tsTime = newTime;
        }
    }

    public void setAbsoluteTime(long timestamps) {
        CallerLogger.debug("TimeShiftTimer", "setTsAbsoluteTime before:" + tsTime + " relativeTime:" + relativeTime);
        liveMode = false;
        tsTime = timestamps;
        CallerLogger.debug("TimeShiftTimer", "setTsAbsoluteTime1:" + tsTime + " relativeTime:" + relativeTime);
    }

    public void setRelativeTime(int newTime) {
        CallerLogger.debug("TimeShiftTimer", "setTsRelativeTime:" + newTime);

        // Negative offsets are clamped to 0 before the delta is taken.
        if (newTime < 0) newTime = 0;
        liveMode = false;

        // Going further behind moves tsTime back by the same amount: 30000 to 50000 gives delta
        // 20000, so tsTime drops 20000.
        int delta = newTime - getRelativeTime();

        tsTime = tsTime - delta;
        relativeTime = newTime;
    }


    public int getRelativeTime() {
        return relativeTime;
    }

    public void reset() {
        relativeTime = 0;
        relativeTimeBase = 0;
        holdTime = 0;

        liveMode = true;
        live = true;
    }

    public void stop() {
        CallerLogger.debug("TimeShiftTimer", "stop:");
        running = false;
        adjusted = false;
    }

    /**
     * Below 30000 ms the offset counts as live. For example, a relativeTime of 20000 is reset to
     * 0, liveMode turns back on, and 0 is returned.
     */
    public long getTimeShiftTime() {
        if (getRelativeTime() < 30 * 1000) {
            CallerLogger.debug("TimeShiftTimer", "getTSTime:toSmall:" + relativeTime);
            relativeTime = 0;
            liveMode = true;

            CallerLogger.debug("TimeShiftTimer", "getTSTime:toSmall to live:" + relativeTime);

            return 0;

        } else {

            long ts_time = tsTime;
            liveMode = false;
            CallerLogger.debug("TimeShiftTimer", "getTSTime:" + ts_time + " Date:" + dateFormat.format(new Date(ts_time)));
            return ts_time;
        }

    }

    public void hold() {
        CallerLogger.debug("TimeShiftTimer", "hold:");
        // Saves the current offset as the starting point that goLive adds the paused time to.
        holdTime = relativeTime;
        live = false;
    }

    public void goLive(AdaptiveFormat format) {
        CallerLogger.debug("TimeShiftTimer", "go:" + "relativeTime_base:" + relativeTimeBase + "relativeTime:" + relativeTime);

        // Example: hold at 40000, and the first paused tick makes relativeTime and holdTime 40100
        // and records the base. If 5000 ms of uptime pass, relativeTime becomes 45100. The long
        // difference is turned into an int through its string form.
        if (relativeTimeBase > 0 && relativeTime > 0) {
            holdTime = holdTime + Integer.parseInt(DmpBase.getUpTime() - relativeTimeBase + "");
            relativeTime = holdTime;
            CallerLogger.debug("TimeShiftTimer", "go:" + "relativeTime" + relativeTime);
        }

        // For HLS, an offset under 30 s snaps back to 0.
        if (format == AdaptiveFormat.HLS) {
            if (relativeTime < 30 * 1000)
                relativeTime = 0;
        }

        relativeTimeBase = 0;
        holdTime = 0;
        live = true;
    }

    /**
     * Supplies the player position used to fill in tsTime while it is not positive.
     */
    interface PositionProvider
    {
       long getPosition();
    }
}
