package app.util;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread factory that names, prioritises and flags threads from the default factory; one instance
 * can be shared by a pool, since the counter is atomic.
 */
public class NamedThreadFactory implements ThreadFactory {

    /**
     * Counter of creation of thread
     */
    private final AtomicLong counter;

    /**
     * Default factory method , from which the created thread handed over for further process
     */
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    private final String namePattern;

    private final Integer priority;

    private final Boolean daemon;

    /**
     * Constructor
     *
     * @param namePattern The naming pattern for the Thread. The pattern should be in
     *                    form of "partiallyStaticString%dSomePartiallyStaticString".
     *                    Pass null to skip naming the Thread and keep the name
     *                    given by the default factory.
     * @param priority The priority to be set for the thread.
     * @param daemon Whether the Thread need to be started as a daemon.
     *
     */
    public NamedThreadFactory(String namePattern,
                              int priority,
                              boolean daemon) {
        // A null pattern leaves the default factory's name and the counter unused.
        this.namePattern = namePattern;
        this.priority = priority;
        this.daemon = daemon;
        this.counter = new AtomicLong();
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = defaultFactory.newThread(runnable);

        if (namePattern != null) {
            // Numbering starts at 1 and only advances when a pattern is set; e.g. "worker-%d"
            // yields "worker-1", then "worker-2".
            long number = counter.incrementAndGet();
            thread.setName(String.format(namePattern, number));
        }

        // priority and daemon come from primitives, so they are never null and are always applied.
        if (Objects.nonNull(priority)) {
            // Thread.setPriority throws IllegalArgumentException outside
            // MIN_PRIORITY..MAX_PRIORITY.
            thread.setPriority(priority);
        }

        if (Objects.nonNull(daemon)) {
            thread.setDaemon(daemon);
        }

        return thread;
    }

}
