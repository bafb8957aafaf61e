/*
 * The app's one EventBus.
 */
package event;

import org.greenrobot.eventbus.EventBus;

/**
 * Both getters return EventBus's default instance, so either name reaches the same subscribers.
 */
public class EventBusHelper {
    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
