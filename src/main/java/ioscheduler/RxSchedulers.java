/*
 * The scheduler of blocking work.
 */
package ioscheduler;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    public static Scheduler io() {
        return Schedulers.io();
    }
}
