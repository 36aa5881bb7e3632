/*
 * Collects flows for a media message, with the constructor's kind picking the reaction. Kind 0
 * reports a tap, and any other kind drives playback in the attached media view from range events.
 * A paused event runs a pause script chosen by media type. An unpaused event runs a play script
 * only when the model has playback options with autoplay set. Scripts run through the player's
 * WebView with evaluateJavascript, and nothing runs when the view, the WebView or a script for the
 * media type is missing.
 */
package app.forms;

import android.webkit.WebView;

import app.message.StyleConfig;
import app.model.EventType;
import app.model.MediaType;
import app.model.PlaybackOptions;
import app.state.RangeEvent;
import app.view.MediaView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class VideoPlaybackHandler implements FlowCollector {
    public final int kind;
    public final MediaMessage owner;

    public VideoPlaybackHandler(MediaMessage owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object emit(Object arg, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                Unit action = (Unit) arg;
                this.owner.reportEvent(EventType.TAP, null);
                return Unit.INSTANCE;
            }
            default: {
                RangeEvent rangeEvent = (RangeEvent) arg;
                BaseMessage receiver = this.owner;
                // The paused flag alone picks between stopping and starting; no other field of the
                // range event is read.
                if (rangeEvent.paused) {
                    MediaView panel = (MediaView) receiver.view;
                    if (panel != null) {
                        // The media type is read through the view's own message model.
                        MediaType videoSource = ((StyleConfig) panel.message.model).mediaType;
                        String script;
                        switch (videoSource) {
                            case VIDEO:
                                script = "videoElement.pause();";
                                break;
                            case YOUTUBE:
                                script = "player.pauseVideo();";
                                break;
                            case VIMEO:
                                script = "vimeoPlayer.pause();";
                                break;
                            // Media types other than the three listed get no script, so the event
                            // is ignored for them.
                            default:
                                script = null;
                                break;
                        }
                        if (script != null) {
                            WebView webView = panel.player.webView;
                            if (webView != null) {
                                // The null callback means the script's result is discarded.
                                webView.evaluateJavascript(script, null);
                            }
                        }
                    }
                } else {
                    MediaView panel = (MediaView) receiver.view;
                    if (panel != null) {
                        StyleConfig messageConfig = (StyleConfig) panel.message.model;
                        PlaybackOptions overlayState = messageConfig.playback;
                        // Resuming depends on autoplay. With playback null or autoplay false, an
                        // unpaused event leaves the player as it is, while a paused event always
                        // tries to pause.
                        if (overlayState != null && overlayState.autoplay) {
                            String script;
                            switch (messageConfig.mediaType) {
                                case VIDEO:
                                    script = "videoElement.play();";
                                    break;
                                case YOUTUBE:
                                    script = "player.playVideo();";
                                    break;
                                case VIMEO:
                                    script = "vimeoPlayer.play();";
                                    break;
                                default:
                                    script = null;
                                    break;
                            }
                            if (script != null) {
                                WebView webView = panel.player.webView;
                                if (webView != null) {
                                    webView.evaluateJavascript(script, null);
                                }
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
