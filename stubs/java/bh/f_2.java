// Stand-in for the obfuscated RxJava scheduler type that app.scheduler.SchedulerProvider hands
// out (no member of it is called).
package bh;

public abstract class f_2 {
}
