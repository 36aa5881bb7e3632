/*
 * Mutable holder of the current session's local id, user id and foreground flag; no setter checks
 * its input.
 */
package com.dorbevex.android.internal.lifecycle;

/**
 * The current session as the log manager tracks it.
 */
public class SessionState {
    /**
     * Starts at -1, so -1 means no session local id has been set yet.
     */
    private long sessionLocalId = -1;
    private String userId;
    private boolean foreground;

    public long getSessionLocalId() {
        return sessionLocalId;
    }

    public void setSessionLocalId(long sessionLocalId) {
        this.sessionLocalId = sessionLocalId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
