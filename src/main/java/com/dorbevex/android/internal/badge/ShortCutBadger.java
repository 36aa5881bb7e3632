/*
 * Adapts the ShortcutBadger library to the Badge type and returns its success flag for the
 * requested count.
 */
package com.dorbevex.android.internal.badge;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * DorbeVex ShortCutBadger
 */
public class ShortCutBadger extends Badge {
    @Override
    public boolean set(Context context, Integer number) {
        return ShortcutBadger.applyCount(context, number);
    }
}
