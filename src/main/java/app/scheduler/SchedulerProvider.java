package app.scheduler;

import bh.f_2;

import gh.c_2;
import gh.g_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Provides static accessors to the shared schedulers.
 */
public final class SchedulerProvider {
    /**
     * Holds the single instance. It is set at most once, through compareAndSet in getInstance.
     */
    private static final AtomicReference<SchedulerProvider> holder = new AtomicReference<>();
    private final f_2 computation;
    private final f_2 io;
    private final f_2 newThread;

    /**
     * For each scheduler a non-null one from the hooks wins; otherwise the g_2 default is used.
     */
    private SchedulerProvider() {
        final g_2 hooks = gh.f_2.c().f();
        f_2 s;

        s = hooks.g();
        if (s != null) {
            computation = s;
        } else {
            computation = g_2.a();
        }

        s = hooks.i();
        if (s != null) {
            newThread = s;
        } else {
            newThread = g_2.c();
        }

        s = hooks.j();
        if (s != null) {
            io = s;
        } else {
            io = g_2.e();
        }
    }

    /**
     * Returns the computation scheduler, passed through the hooks.
     */
    public static f_2 computation() {
        return c_2.f(getInstance().computation);
    }

    /**
     * Returns the io scheduler, passed through the hooks.
     */
    public static f_2 io() {
        return c_2.j(getInstance().io);
    }

    /**
     * Lock-free lazy creation. Several threads may build an instance, but only the one stored
     * first is ever returned, so every caller sees the same schedulers.
     */
    private static SchedulerProvider getInstance() {
        for (;;) {
            SchedulerProvider current = holder.get();
            if (current != null) {
                return current;
            }
            current = new SchedulerProvider();
            if (holder.compareAndSet(null, current)) {
                return current;
            } else {
                // another thread won the race; release this instance's schedulers
                current.shutdown2();
            }
        }
    }
    /**
     * Only schedulers that are rx.internal.schedulers.f_2 instances are shut down; any others are
     * left running.
     */
    synchronized void shutdown2() {
        if (computation instanceof rx.internal.schedulers.f_2) {
            ((rx.internal.schedulers.f_2) computation).shutdown();
        }
        if (newThread instanceof rx.internal.schedulers.f_2) {
            ((rx.internal.schedulers.f_2) newThread).shutdown();
        }
        if (io instanceof rx.internal.schedulers.f_2) {
            ((rx.internal.schedulers.f_2) io).shutdown();
        }
    }


}
