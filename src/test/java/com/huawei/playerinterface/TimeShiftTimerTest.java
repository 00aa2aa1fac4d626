package com.huawei.playerinterface;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeShiftTimerTest {

    /** The clock starts at the time given, and a stop with a quick start leaves one tick thread. */
    @Test
    public void clockStartsAtTheGivenTimeAndTicksOnce() throws Exception {
        TimeShiftTimer timer = new TimeShiftTimer(2, () -> 0L);
        long begin = System.currentTimeMillis();
        timer.start(5000000L);
        timer.stop();
        timer.start(5000000L);
        Thread.sleep(1000);
        timer.setRelativeTime(30000);
        long ticked = timer.getTimeShiftTime() - (5000000L - 30000);
        long elapsed = System.currentTimeMillis() - begin;
        timer.stop();
        // a tick is 100 ms of sleep, so one thread cannot run ahead of the clock
        assertTrue(ticked + " in " + elapsed, ticked >= 0 && ticked <= elapsed + 100);
    }
}
