package app.interop;

import static org.junit.Assert.assertEquals;

import android.util.Size;
import camera.api.CameraHostApi;
import camera.bridge.PigeonRegistrar;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resolution selector's strategies: made by the other side, then read back through the channels. */
@RunWith(RobolectricTestRunner.class)
public class ResolutionStrategyApiTest {
  private final DartExecutor messenger = new DartExecutor();
  private final PigeonRegistrar registrar = new PigeonRegistrar(messenger, RuntimeEnvironment.getApplication());
  private final MessageCodec<Object> codec = registrar.codec();

  private List<?> call(String channel, Object... args) {
    Object[] reply = new Object[1];
    messenger.getDartSide().send("dev.flutter.pigeon.camera_android_camerax." + channel,
        codec.encodeMessage(Arrays.asList(args)), r -> reply[0] = codec.decodeMessage(r));
    return (List<?>) reply[0];
  }

  @Test
  public void strategiesMadeByTheOtherSideReadBack() {
    CameraHostApi api = new CameraHostApi(registrar);
    AspectRatioStrategySetup.INSTANCE.setUp(messenger, api);
    ResolutionStrategyApiKt.setUp(messenger, api);

    assertEquals(Arrays.asList((Object) null), call("AspectRatioStrategy.pigeon_defaultConstructor", 10L, 0L, 1L));
    Object ratio = registrar.getInstanceManager().getInstance(10L);
    assertEquals(List.of(0L), call("AspectRatioStrategy.getPreferredAspectRatio", ratio));
    assertEquals(List.of(1L), call("AspectRatioStrategy.getFallbackRule", ratio));

    Size bound = new Size(1280, 720);
    call("ResolutionStrategy.pigeon_defaultConstructor", 11L, bound, 2L);
    Object resolution = registrar.getInstanceManager().getInstance(11L);
    assertEquals(List.of(bound), call("ResolutionStrategy.getBoundSize", resolution));
    assertEquals(List.of(2L), call("ResolutionStrategy.getFallbackRule", resolution));
  }
}
