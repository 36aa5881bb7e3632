/*
 * Keeps one lazily created instance, returned by getInstance; the class has no other state or
 * behaviour.
 */
package com.orange.meditel.mediteletmoi.carrefour.zzz;

/**
 * Deprecated
 */
@Deprecated
public final class CarrefourSession {

    private static CarrefourSession carrefourSession;

    private CarrefourSession() {
    }

    public static CarrefourSession getInstance() {
        if (carrefourSession == null) {
            carrefourSession = new CarrefourSession();
        }
        return carrefourSession;
    }
}
