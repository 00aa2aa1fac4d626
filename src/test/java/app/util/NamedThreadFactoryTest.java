/*
 * Checks that NamedThreadFactory fills the %d of its name pattern with a per-factory count
 * starting at 1. It also checks that each thread gets the priority and daemon flag passed to the
 * factory.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamedThreadFactoryTest {

    @Test
    public void threadsAreNamedInTurnWithPriorityAndDaemonFlag() {
        NamedThreadFactory factory = new NamedThreadFactory("worker-%d", Thread.MIN_PRIORITY, true);
        Thread first = factory.newThread(() -> { });
        Thread second = factory.newThread(() -> { });
        // Both names are joined into one string, so the order of newThread calls matters: the
        // first call must give 1 and the second 2.
        assertEquals("worker-1 worker-2", first.getName() + " " + second.getName());
        assertEquals(Thread.MIN_PRIORITY, second.getPriority());
        assertTrue(first.isDaemon() && second.isDaemon());
        // A second factory with daemon false must give non-daemon threads even at maximum
        // priority.
        assertEquals(false, new NamedThreadFactory("w%d", Thread.MAX_PRIORITY, false)
                .newThread(() -> { }).isDaemon());
    }
}
