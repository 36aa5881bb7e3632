/*
 * set and updateBy return a BadgeAPI, so calls can be chained.
 */
package com.dorbevex.android.internal.badge;

/**
 * The badge count of the app's icon, as the app reads and changes it.
 */
public interface BadgeAPI {
    Integer get();

    BadgeAPI set(Integer number);

    BadgeAPI updateBy(Integer number);
}
