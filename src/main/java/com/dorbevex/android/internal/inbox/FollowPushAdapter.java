/*
 * Implementers turn their own content into the FollowMessage that the inbox stores.
 */
package com.dorbevex.android.internal.inbox;

/**
 * What the SDK receives (a push or a campaign), as it is kept in the inbox.
 */
public interface FollowPushAdapter {
    FollowMessage createFollowMessage();
}
