package app.chat2;

/**
 * Created by ChatConfig.setup, which wires storage and sessionManager back to it.
 */
public final class SdkAppInfo {
    public ChatConfig2 sessionManager;
    public String packageName;
    public String versionName;
    public DeferredTaskHost storage;
    /** 2 while a reply from a notification is sent. */
    public int sendMode;
}
