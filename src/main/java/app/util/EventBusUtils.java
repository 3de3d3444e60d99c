/*
 * Guards over the default EventBus: register and unregister check the current state first, so
 * calling either twice in a row is harmless. post sends an EventMessage to that bus's subscribers.
 */
package app.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {
    public static void register(Object obj) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(obj)) {
            bus.register(obj);
        }
    }

    public static void unregister(Object obj) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(obj)) {
            bus.unregister(obj);
        }
    }

    public static void post(EventMessage eventMessage) {
        EventBus.getDefault().post(eventMessage);
    }
}
