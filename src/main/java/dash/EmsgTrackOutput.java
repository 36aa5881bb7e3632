/*
 * Wraps a ClassificationMode so that each committed sample is also scanned for event messages.
 * Format, data and read calls are forwarded to the wrapped object. sampleMetadata then drains the
 * ready samples, decodes each one with the owner's SampleBuffer, and posts matching events to the
 * owner's handler, where DashEventScheduler.handleMessage takes messages with what 1. It ends by
 * reporting the newest queued timestamp to the delegate's OutputSink.
 */
package dash;

import app.core.DataReader;
import app.core.Format;
import app.core.HttpException;
import app.core.Metadata;
import app.core.data.PayloadHolder;

import app.memory.Allocator;

import analytics.ClassificationMode;
import analytics.OutputSink;

import app.util.ListenerAdapter;
import app.util.LogTags;

import app.track.AfMode;
import app.track.CryptoData;

import app.samples.SampleHolder;

import app.events.EventMessage;

import android.os.Handler;

/**
 * An {@link AfMode} which intercepts sample data containing {@code emsg} boxes.
 *
 * <p>Extracted event messages are passed to the {@link DashEventScheduler}. The internal
 * {@link ClassificationMode} still reads and buffers the sample data.
 */
public final class EmsgTrackOutput implements AfMode {

  public final DashEventScheduler owner;
  public final PayloadHolder tempBuffer;
  public final SampleHolder sampleHolder;

  public long lastTimestamp;

  public final ClassificationMode delegate;

  public EmsgTrackOutput(DashEventScheduler owner, Allocator allocator) {
    this.owner = owner;
    delegate = new ClassificationMode(allocator, null, null);
    tempBuffer = new PayloadHolder(10, false);
    sampleHolder = new SampleHolder(1);
    // -9223372036854775807 is Long.MIN_VALUE + 1, the same sentinel sampleMetadata uses for a time
    // that was not set.
    lastTimestamp = -9223372036854775807L;
  }

  @Override
  public final void format(Format format) {
    delegate.format(format);
  }

  @Override
  public final int read(DataReader dataReader, int length, boolean allowEndOfInput) {
    return delegate.read(dataReader, length, allowEndOfInput);
  }

  @Override
  public final void sampleData(ListenerAdapter dataBuffer, int length, int offset) {
    delegate.sampleData(dataBuffer, length, 0);
  }

  @Override
  public final void sampleMetadata(long sampleTimeUs, int flags, int size, int offset, CryptoData keyFrameInfo) {
    delegate.sampleMetadata(sampleTimeUs, flags, size, offset, keyFrameInfo);

    // Process any sample data that has been queued for decode.
    SampleHolder sampleHolder;
    while (delegate.hasNextSample(false)) {
      sampleHolder = this.sampleHolder;
      sampleHolder.clear();
      // Only a -4 result means a sample was read; that sample is flipped for decoding. Any other
      // result skips this round of the loop.
      if (delegate.readData(tempBuffer, sampleHolder, 0, false) == -4) {
        sampleHolder.flip();
      } else {
        sampleHolder = null;
      }
      if (sampleHolder != null) {
        long timeUs = sampleHolder.timeUs;

        Metadata metadata = owner.sampleBuffer.decode(sampleHolder);
        if (metadata == null) {
          continue;
        }

        // Only the first metadata entry is examined.
        EventMessage eventMessage = (EventMessage) metadata.entries[0];
        String schemeIdUri = eventMessage.schemeIdUri;
        String value = eventMessage.value;
        // Only this scheme with value 1, 2 or 3 counts. Its payload is read as a date-time string,
        // and a parse failure or an unset result drops the event.
        if ("urn:mpeg:dash:event:2012".equals(schemeIdUri)) {
          if ("1".equals(value) || "2".equals(value) || "3".equals(value)) {
            long presentationTimeUs = -9223372036854775807L;
            try {
              byte[] messageData = eventMessage.messageData;
              presentationTimeUs = LogTags.parseDateTime(LogTags.bytesToString(messageData));
            } catch (HttpException e) {
              // Leave the time unset.
            }
            if (presentationTimeUs == -9223372036854775807L) {
              continue;
            }
            // Pairs the sample's timestamp with the parsed time. The owner stores the pair when it
            // handles message 1.
            PendingEvent pendingEvent = new PendingEvent(timeUs, presentationTimeUs);
            Handler handler = owner.handler;
            handler.sendMessage(handler.obtainMessage(1, pendingEvent));
          }
        }
      }
    }

    // Report the position of the last queued sample, or -1 when none is queued.
    ClassificationMode delegate = this.delegate;
    OutputSink outputSink = delegate.output;
    long lastSampleTime;
    // Reads queueSize and the last timestamp under the delegate's lock, so both values describe
    // the same queue state.
    synchronized (delegate) {
      int queueSize = delegate.queueSize;
      lastSampleTime = queueSize == 0 ? -1 : delegate.lastTimestampAt(queueSize);
    }
    outputSink.setLastSampleTime(lastSampleTime);
  }
}
