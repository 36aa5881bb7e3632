/*
 * Keeps an app icon badge count as a static value shared by all callers and pushes it to the
 * launcher. At class load, the static block picks the ShortcutBadger-backed Badge when the
 * launcher supports counters, and otherwise an inline Badge that just returns true. set clamps the
 * value to zero or above, and stores the count only if the Badge reports success.
 */
package com.dorbevex.android.internal.badge;

import android.content.Context;

import com.dorbevex.android.internal.Hub;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * DorbeVex BadgeManager
 */
public class BadgeManager implements BadgeAPI {
    private static final BadgeManager ourInstance = new BadgeManager();
    private static Badge badge;
    private static Integer number = 0;
    private static Context contextApplication = Hub.getContext();

    static {
        if (ShortcutBadger.isBadgeCounterSupported(contextApplication)) {
            badge = new ShortCutBadger();
        } else {
            badge = new Badge() {
                @Override
                public boolean set(Context context, Integer number) {
                    return true;
                }
            };
        }
    }

    public static BadgeManager getInstance() {
        return ourInstance;
    }

    @Override
    public Integer get() {
        return getNumber();
    }

    @Override
    public BadgeManager set(Integer iNumber) {
        if (iNumber > 0) {
            if (badge.set(contextApplication, iNumber)) {
                setNumber(iNumber);
            }
        } else {
            if (badge.set(contextApplication, 0)) {
                setNumber(0);
            }
        }
        return this;
    }

    @Override
    public BadgeManager updateBy(Integer iNumber) {
        set(number + iNumber);
        return this;
    }

    private Integer getNumber() {
        return number;
    }

    private void setNumber(Integer iNumber) {
        number = iNumber;
    }
}
