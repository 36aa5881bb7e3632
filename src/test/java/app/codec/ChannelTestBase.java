/*
 * Gives host API tests a messenger, a registrar bound to that messenger and the application, and a
 * call() helper that plays the other side of a channel. Subclasses pass a channel prefix once in
 * their constructor. call() encodes the arguments as a list with the registrar's codec, sends them
 * on prefix + name, and drives the main looper until the decoded reply arrives.
 */
package app.codec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import camera.bridge.PigeonRegistrar;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import java.util.Arrays;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/** For the tests of the host APIs: the host's messenger and registrar, and the other side's calls on their channels. */
public abstract class ChannelTestBase {
  protected final DartExecutor messenger = new DartExecutor();
  protected final PigeonRegistrar registrar = new PigeonRegistrar(messenger, RuntimeEnvironment.getApplication());
  private final MessageCodec<Object> codec = registrar.codec();
  private final String prefix;

  protected ChannelTestBase(String prefix) {
    this.prefix = prefix;
  }

  /** Sends the arguments on the channel prefix + name; the decoded reply, once the main looper has run. */
  protected List<?> call(String name, Object... args) {
    // A one-slot array lets the reply lambda store the result; null means that no reply has come
    // yet.
    Object[] reply = new Object[1];
    messenger.getDartSide().send(prefix + name, codec.encodeMessage(Arrays.asList(args)), r -> reply[0] = codec.decodeMessage(r));
    shadowOf(Looper.getMainLooper()).idle();
    // Up to 100 rounds of 20 ms, about two seconds in all; if no reply arrives, call() returns
    // null instead of throwing.
    for (int i = 0; i < 100 && reply[0] == null; i++) {
      // CameraX starts on its own threads and answers on the main one
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
      shadowOf(Looper.getMainLooper()).idle();
    }
    return (List<?>) reply[0];
  }
}
