/*
 * Routes a dialog button press to one of four actions chosen by kind; which button was pressed is
 * ignored. Kind 0 resends a chat message. Kind 1 cancels the dialog and finishes RateAppActivity.
 * Kind 2 reactivates a FallbackResult. Any other kind reactivates the listener held by a
 * GifClickListener.
 */
package app.chat2;

import android.content.DialogInterface;
import android.view.View;

import com.urbanairship.actions.RateAppActivity;

import java.lang.ref.WeakReference;

import app.chat.ChatMessage;

import app.channels.PlatformChannelHandler;

import app.ecc.FallbackResult;
import app.ecc.GifClickListener;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object data;

    public DialogClickListener(Object data, int kind) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                // Resets the message to an unsent, unsynced state with sortOrder 0. It also shows
                // the notice view and hides the indicator before the message is sent again.
                AfMode state = (AfMode) this.data;
                View notice = (View) state.notice;
                if (notice != null) {
                    notice.setVisibility(View.VISIBLE);
                }
                ChatMessage message = (ChatMessage) state.message;
                message.pending = false;
                message.syncedWithServer = false;
                state.indicator.setVisibility(View.GONE);
                message.sortOrder = 0;

                ChatConfig2 manager = ((MessageAdapter) state.owner).session.sessionManager;
                manager.getClass();
                PlatformChannelHandler callback = new PlatformChannelHandler(manager, 29);
                DeferredTaskHost host = manager.taskHost;
                // While the task host is in state 0, the send is queued as a ThreadActionCallback.
                // Otherwise it goes straight to sendMessage with the same callback.
                if (host.state == 0) {
                    host.enqueue(new ThreadActionCallback(manager, message, callback));
                    return;
                }
                manager.sendMessage(message, callback);
                return;
            case 1:
                dialog.cancel();
                ((RateAppActivity) this.data).finish();
                return;
            case 2:
                // The fragment is held through a WeakReference, so this listener does not keep it
                // reachable. A cleared reference makes the press a no-op.
                WeakReference ref = (WeakReference) this.data;
                if (ref.get() != null) {
                    ((FallbackResult) ref.get()).setActive(true);
                    return;
                }
                return;
            default:
                ((GifClickListener) this.data).listener.setActive(true);
                return;
        }
    }

    public DialogClickListener(FallbackResult fragment) {
        this(new WeakReference(fragment), 2);
    }
}
