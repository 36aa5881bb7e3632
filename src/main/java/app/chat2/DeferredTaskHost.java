/*
 * Keeps the application context rather than the context passed in. load copies
 * appInfo.sessionManager.loaded into ready, so appInfo must be set before load is called.
 */
package app.chat2;

import android.content.Context;

/**
 * The SDK's storage of SdkAppInfo: ready once the conversations were loaded from the server.
 */
public final class DeferredTaskHost {
    public final Context context;
    public ChatConfig chatConfig;
    public SdkAppInfo appInfo;
    public boolean ready;

    public DeferredTaskHost(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void load() {
        ready = appInfo.sessionManager.loaded;
    }
}
