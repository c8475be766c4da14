package co.solvario.aichain.hotel.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationID {
    private static final AtomicInteger id = new AtomicInteger(0);

    /** A new notification id on each call. */
    public static int getID() {
        return id.incrementAndGet();
    }
}
