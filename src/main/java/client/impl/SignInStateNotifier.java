/*
 * Forwards each sign-in state change to the ClientManager's handler as message 1, with the boxed
 * flag as its obj, so the manager handles it on that handler's thread.
 */
package client.impl;

import android.os.Message;

public final class SignInStateNotifier implements SignInStateListener {
    public final ClientManager client;

    public SignInStateNotifier(ClientManager manager) {
        this.client = manager;
    }

    @Override
    public final void onStateChanged(boolean signedIn) {
        Boolean object = signedIn;
        ClientManager impl = this.client;
        Message obtain = impl.handler.obtainMessage(1, object);
        impl.handler.sendMessage(obtain);
    }
}
