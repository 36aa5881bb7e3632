/*
 * Creates an aspect ratio strategy and a resolution strategy by message under identifiers 10 and
 * 11, then reads each field back through the getter channels. Both setups share one CameraHostApi
 * on the same messenger. The getters take as their argument the object looked up in the instance
 * manager.
 */
package app.interop;

import static org.junit.Assert.assertEquals;

import android.util.Size;
import app.codec.ChannelTestBase;
import camera.api.CameraHostApi;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resolution selector's strategies: made by the other side, then read back through the channels. */
@RunWith(RobolectricTestRunner.class)
public class ResolutionStrategyApiTest extends ChannelTestBase {
  public ResolutionStrategyApiTest() {
    super("dev.flutter.pigeon.camera_android_camerax.");
  }

  @Test
  public void strategiesMadeByTheOtherSideReadBack() {
    CameraHostApi api = new CameraHostApi(registrar);
    AspectRatioStrategySetup.INSTANCE.setUp(messenger, api);
    ResolutionStrategyApiKt.setUp(messenger, api);

    // The two numbers after the identifier come back from the two getters in the same order, and
    // they differ so that a swap would be caught.
    assertEquals(Arrays.asList((Object) null), call("AspectRatioStrategy.pigeon_defaultConstructor", 10L, 0L, 1L));
    Object ratio = registrar.getInstanceManager().getInstance(10L);
    assertEquals(List.of(0L), call("AspectRatioStrategy.getPreferredAspectRatio", ratio));
    assertEquals(List.of(1L), call("AspectRatioStrategy.getFallbackRule", ratio));

    Size bound = new Size(1280, 720);
    // The bound Size and the rule must be read back unchanged.
    call("ResolutionStrategy.pigeon_defaultConstructor", 11L, bound, 2L);
    Object resolution = registrar.getInstanceManager().getInstance(11L);
    assertEquals(List.of(bound), call("ResolutionStrategy.getBoundSize", resolution));
    assertEquals(List.of(2L), call("ResolutionStrategy.getFallbackRule", resolution));
  }
}
