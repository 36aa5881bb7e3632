package app.interop;

import static org.junit.Assert.assertEquals;

import androidx.camera.video.FallbackStrategy;
import androidx.camera.video.Quality;
import camera.api.CameraHostApi;
import camera.bridge.PigeonRegistrar;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraFallbackStrategyApiTest {
  private static final String API = "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.";

  /** Each channel registers its own rule under the other side's identifier. */
  @Test
  public void eachChannelRegistersItsRule() {
    DartExecutor messenger = new DartExecutor();
    PigeonRegistrar registrar = new PigeonRegistrar(messenger, RuntimeEnvironment.getApplication());
    MessageCodec<Object> codec = registrar.codec();
    CameraFallbackStrategyApi.setUpFallbackStrategy(messenger, new CameraHostApi(registrar));
    Object[] reply = new Object[1];

    messenger.getDartSide().send(API + "higherQualityOrLowerThan", codec.encodeMessage(Arrays.asList(5L, Quality.HD)), r -> reply[0] = codec.decodeMessage(r));
    assertEquals(Arrays.asList((Object) null), reply[0]);
    messenger.getDartSide().send(API + "lowerQualityThan", codec.encodeMessage(Arrays.asList(6L, Quality.FHD)), r -> reply[0] = codec.decodeMessage(r));

    assertEquals(FallbackStrategy.higherQualityOrLowerThan(Quality.HD), registrar.getInstanceManager().getInstance(5L));
    assertEquals(FallbackStrategy.lowerQualityThan(Quality.FHD), registrar.getInstanceManager().getInstance(6L));
  }
}
