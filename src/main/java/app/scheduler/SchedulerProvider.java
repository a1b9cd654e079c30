package app.scheduler;

import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.internal.schedulers.SchedulerLifecycle;
import rx.plugins.RxJavaHooks;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;

/**
 * Provides static accessors to the shared schedulers.
 */
public final class SchedulerProvider {
    /**
     * Holds the single instance. It is set at most once, through compareAndSet in getInstance.
     */
    private static final AtomicReference<SchedulerProvider> holder = new AtomicReference<>();
    private final Scheduler computation;
    private final Scheduler io;
    private final Scheduler newThread;

    /**
     * For each scheduler a non-null one from the hooks wins; otherwise the RxJavaSchedulersHook default is used.
     */
    private SchedulerProvider() {
        final RxJavaSchedulersHook hooks = RxJavaPlugins.getInstance().getSchedulersHook();
        Scheduler s;

        s = hooks.getComputationScheduler();
        if (s != null) {
            computation = s;
        } else {
            computation = RxJavaSchedulersHook.createComputationScheduler();
        }

        s = hooks.getNewThreadScheduler();
        if (s != null) {
            newThread = s;
        } else {
            newThread = RxJavaSchedulersHook.createNewThreadScheduler();
        }

        s = hooks.getIOScheduler();
        if (s != null) {
            io = s;
        } else {
            io = RxJavaSchedulersHook.createIoScheduler();
        }
    }

    /**
     * Returns the computation scheduler, passed through the hooks.
     */
    public static Scheduler computation() {
        return RxJavaHooks.onComputationScheduler(getInstance().computation);
    }

    /**
     * Returns the io scheduler, passed through the hooks.
     */
    public static Scheduler io() {
        return RxJavaHooks.onIOScheduler(getInstance().io);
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
                current.shutdownInstance();
            }
        }
    }
    /**
     * Only schedulers that are SchedulerLifecycle instances are shut down; any others are
     * left running.
     */
    synchronized void shutdownInstance() {
        if (computation instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) computation).shutdown();
        }
        if (newThread instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) newThread).shutdown();
        }
        if (io instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) io).shutdown();
        }
    }


}
