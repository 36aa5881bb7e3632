/*
 * Routes stream events from an AudioTrack to the AudioSink held in the owner's error field,
 * ignoring events from any track other than that sink's current audioTrack. Data requests and
 * tear-downs wake the renderer's WakeupCallback when the sink is active and has a handler. End of
 * presentation sets the sink's ended flag.
 */
package app.audio;

import app.common.ModalController;
import app.player.WakeupCallback;
import app.renderer.SinkListener;

import android.media.AudioTrack;

public final class AudioTrackCallback extends AudioTrack.StreamEventCallback {
    public final ModalController owner;

    public AudioTrackCallback(ModalController component) {
        super();
        owner = component;
    }

    public final void onDataRequest(AudioTrack track, int size) {
        // The track check drops late events from a track the sink has since replaced.
        if (track.equals(((AudioSink) owner.error).audioTrack)) {
            AudioSink sink = (AudioSink) owner.error;
            SinkListener handler = sink.handler;
            // No wake-up while the sink is inactive or has no handler.
            if (handler != null && sink.active) {
                WakeupCallback c = ((AudioRenderer) handler.state).callback;
                if (c != null) {
                    c.wakeUp();
                }
            }
        }
    }

    public final void onPresentationEnded(AudioTrack track) {
        if (track.equals(((AudioSink) owner.error).audioTrack)) {
            ((AudioSink) owner.error).ended = true;
            return;
        }
    }

    public final void onTearDown(AudioTrack track) {
        if (track.equals(((AudioSink) owner.error).audioTrack)) {
            AudioSink sink = (AudioSink) owner.error;
            SinkListener handler = sink.handler;
            if (handler != null && sink.active) {
                WakeupCallback c = ((AudioRenderer) handler.state).callback;
                if (c != null) {
                    c.wakeUp();
                }
            }
        }
    }
}
