/*
 * Collects event times that EmsgTrackOutput posts to its Handler. Each message with what 1 carries
 * a PendingEvent. The events are stored in a TreeMap keyed by eventTime, whose value is the
 * smallest timeUs seen for that key.
 */
package dash;

import app.util.LogTags;

import app.manifest.DashManifest;

import app.core4.CompositeHandler;

import app.memory.Allocator;

import app.decoders.SampleBuffer;

import android.os.Handler;
import android.os.Message;

import java.util.TreeMap;

public final class DashEventScheduler implements Handler.Callback {

  public DashManifest callbackSink;
  public final CompositeHandler clock;
  public final Allocator allocator;
  public final TreeMap pendingEvents;
  public final Handler handler;
  public final SampleBuffer sampleBuffer;

  public boolean isPrepared;
  public boolean isReleased;
  public boolean isStarted;

  public DashEventScheduler(DashManifest callbackSink, CompositeHandler clock, Allocator allocator) {
    this.callbackSink = callbackSink;
    this.clock = clock;
    this.allocator = allocator;
    pendingEvents = new TreeMap();
    handler = LogTags.createHandler(this);
    sampleBuffer = new SampleBuffer(1);
  }

  @Override
  public final boolean handleMessage(Message msg) {
    // After release, messages are still consumed but dropped. For example, for key 5000, timeUs
    // 200 then 150 leaves 150, and a later 300 is ignored.
    if (!isReleased) {
      if (msg.what != 1) {
        return false;
      }
      PendingEvent pending = (PendingEvent) msg.obj;
      long msgTime = pending.timeUs;
      TreeMap pendingEvents = this.pendingEvents;
      long key = pending.eventTime;
      Long existing = (Long) pendingEvents.get(key);
      if (existing == null) {
        pendingEvents.put(key, msgTime);
      } else if (existing > msgTime) {
        pendingEvents.put(key, msgTime);
      }
      return true;
    }
    return true;
  }
}
