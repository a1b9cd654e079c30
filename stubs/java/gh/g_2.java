// Stand-in for the obfuscated RxJava schedulers hook: no scheduler is overridden (g, i, j give
// null), and a, c, e make the default computation, new-thread and io schedulers, each backed by
// its own thread pool.
package gh;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class g_2 {

    static final class PoolScheduler extends bh.f_2 implements rx.internal.schedulers.f_2 {
        final ExecutorService pool;

        PoolScheduler(ExecutorService pool) {
            this.pool = pool;
        }

        @Override
        public void shutdown() {
            pool.shutdown();
        }
    }

    public bh.f_2 g() {
        return null;
    }

    public bh.f_2 i() {
        return null;
    }

    public bh.f_2 j() {
        return null;
    }

    public static bh.f_2 a() {
        return new PoolScheduler(Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()));
    }

    public static bh.f_2 c() {
        return new PoolScheduler(Executors.newCachedThreadPool());
    }

    public static bh.f_2 e() {
        return new PoolScheduler(Executors.newCachedThreadPool());
    }
}
