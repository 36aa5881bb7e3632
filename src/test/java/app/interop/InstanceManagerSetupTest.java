/*
 * Checks the handlers that InstanceManagerSetup registers on a DartExecutor by sending them
 * encoded messages, as the Dart side would, and then inspecting the InstanceManager's maps. Each
 * test builds its own manager and registers it. It then adds an object under identifier 3 before
 * making any call.
 */
package app.interop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.codec.InstanceManager;
import app.messaging.DefaultCodec;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstanceManagerSetupTest {
  /**
   * Channel name prefix; call appends the method name to it.
   */
  private static final String API = "dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.";
  private final DartExecutor messenger = new DartExecutor();
  private final DefaultCodec codec = new DefaultCodec(0);

  /**
   * Encodes the arguments as a list, sends them on the channel and returns the decoded reply. The
   * reply is only there if the handler answered before send returned; otherwise this returns null.
   */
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

    // Each call in these tests expects back a list holding only null.
    assertEquals(Arrays.asList((Object) null), call("removeStrongReference", 3L));
    assertFalse(instances.getStrongInstances().containsKey(3L));
    // The local camera variable still holds the object, so the weak entry still resolves after the
    // strong one is gone.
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

    assertEquals(Arrays.asList((Object) null), call("removeStrongReference", 3));
    assertFalse(instances.getStrongInstances().containsKey(3L));
  }

  /** An object the other side has released is collected, and the next removeStrongReference drops its identifier. */
  @Test
  public void removeStrongReferenceLetsTheReleasedObjectBeCollected() {
    InstanceManager instances = new InstanceManager();
    InstanceManagerSetup.INSTANCE.setUp(messenger, instances);
    Object camera = new Object();
    instances.addDartCreatedInstance(camera, 3L);
    WeakReference<Object> probe = new WeakReference<>(camera);
    // Dropping the local leaves the manager's weak references as the only ones once the strong
    // entry is removed.
    camera = null;

    assertEquals(Arrays.asList((Object) null), call("removeStrongReference", 3L));
    // Runs up to ten collections and stops as soon as the probe clears.
    for (int i = 0; i < 10 && probe.get() != null; i++) System.gc();
    assertNull(probe.get());

    // Identifier 4 was never added. This call is made only for the clean-up it runs, which should
    // clear the collected entries.
    assertEquals(Arrays.asList((Object) null), call("removeStrongReference", 4L));
    assertFalse(instances.getWeakInstances().containsKey(3L));
    assertTrue(instances.getInstances().isEmpty());
  }
}
