package app.util;

/**
 * register and unregister consult the bus about obj first, so a repeated call is skipped.
 */
public class EventBusUtils {
    public static void register(Object obj) {
        p0.aaa_2 bus = p0.aaa_2.aaa();
        if (!bus.aaaaaaaa(obj)) {
            bus.bbbbb(obj);
        }
    }

    public static void unregister(Object obj) {
        p0.aaa_2 bus = p0.aaa_2.aaa();
        if (bus.aaaaaaaa(obj)) {
            bus.bbbbbbbb(obj);
        }
    }

    public static void post(EventMessage eventMessage) {
        p0.aaa_2.aaa().bbb(eventMessage);
    }
}
