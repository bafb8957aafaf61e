/*
 * Timer observables of the app.
 */
package observable;

import io.reactivex.Observable;
import java.util.concurrent.TimeUnit;

public class IntervalObservable {
    /**
     * Emits 0, 1, 2 and so on: the first value after initialDelay, then one every period. By
     * default it runs on RxJava's computation scheduler.
     */
    public static Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        return Observable.interval(initialDelay, period, unit);
    }
}
