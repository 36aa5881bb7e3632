/*
 * Checks that each FallbackStrategy channel builds the strategy its name gives, for the quality
 * that was sent, and stores it in the instance manager under the identifier the other side chose.
 */
package app.interop;

import static org.junit.Assert.assertEquals;

import androidx.camera.video.FallbackStrategy;
import androidx.camera.video.Quality;
import app.codec.ChannelTestBase;
import camera.api.CameraHostApi;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraFallbackStrategyApiTest extends ChannelTestBase {
  public CameraFallbackStrategyApiTest() {
    super("dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.");
  }

  /** Each channel registers its own rule under the other side's identifier. */
  @Test
  public void eachChannelRegistersItsRule() {
    CameraFallbackStrategyApi.setUpFallbackStrategy(messenger, new CameraHostApi(registrar));

    assertEquals(Arrays.asList((Object) null), call("higherQualityOrLowerThan", 5L, Quality.HD));
    // This reply is not checked; the lookup of identifier 6 below shows that the call took effect.
    call("lowerQualityThan", 6L, Quality.FHD);

    // Equality with a freshly built strategy shows that the stored one has the same rule and the
    // same quality.
    assertEquals(FallbackStrategy.higherQualityOrLowerThan(Quality.HD), registrar.getInstanceManager().getInstance(5L));
    assertEquals(FallbackStrategy.lowerQualityThan(Quality.FHD), registrar.getInstanceManager().getInstance(6L));
  }
}
