/*
 * Checks the instance manager channels. removeStrongReference drops only the strong reference to
 * an object added under an identifier, so the object is still reachable weakly, and clear forgets
 * everything. Unlike ChannelTestBase, call() here reads the reply right after send without idling
 * a looper, so the handler's reply must already be set when send returns.
 */
package app.interop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.codec.InstanceManager;
import app.messaging.DefaultCodec;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstanceManagerSetupTest {
  private static final String API = "dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.";
  private final DartExecutor messenger = new DartExecutor();
  private final DefaultCodec codec = new DefaultCodec(0);

  private Object call(String method, Object... args) {
    Object[] reply = new Object[1];
    messenger.getDartSide().send(API + method, codec.encodeMessage(Arrays.asList(args)), r -> reply[0] = codec.decodeMessage(r));
    return reply[0];
  }

  @Test
  public void removeStrongReferenceKeepsTheObjectWeaklyAndClearForgetsAll() {
    InstanceManager instances = new InstanceManager();
    InstanceManagerSetup.INSTANCE.setUp(messenger, instances);
    Object camera = new Object();
    instances.addDartCreatedInstance(camera, 3L);

    assertEquals(Arrays.asList((Object) null), call("removeStrongReference", 3L));
    assertFalse(instances.getStrongInstances().containsKey(3L));
    // It is still the same instance, now held weakly; the test keeps its own reference in camera,
    // so the object cannot be collected before this check.
    assertSame(camera, instances.getInstance(3L));

    assertEquals(Arrays.asList((Object) null), call("clear"));
    assertNull(instances.getInstance(3L));
  }

  /** The standard codec sends an identifier that fits in 32 bits as an int; it is removed all the same. */
  @Test
  public void removeStrongReferenceTakesASmallIdentifier() {
    InstanceManager instances = new InstanceManager();
    InstanceManagerSetup.INSTANCE.setUp(messenger, instances);
    instances.addDartCreatedInstance(new Object(), 3L);

    // 3 is sent as an int, not a long, in the form the codec uses for small identifiers, and the
    // handler must still remove the long key 3.
    assertEquals(Arrays.asList((Object) null), call("removeStrongReference", 3));
    assertFalse(instances.getStrongInstances().containsKey(3L));
  }
}
