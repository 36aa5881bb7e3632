/*
 * Checks that zoom and focus requests sent on the CameraControlApi channels reach a CameraControl,
 * and that their results or failures come back as replies. The test registers the host API on the
 * shared messenger and gets an identifier for the fake camera from the registrar's instance
 * manager. It then sends messages through call() from ChannelTestBase. A rejected zoom must come
 * back as an error reply and must leave the camera's zoom ratio unchanged.
 */
package app.codec;

import static org.junit.Assert.assertEquals;

import androidx.camera.core.CameraControl;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.concurrent.futures.ResolvableFuture;
import app.camerax.CameraControlHost;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraControlApiSetUpTest extends ChannelTestBase {
  /**
   * One fake camera per test instance; the test asks the instance manager for its identifier
   * before sending any call.
   */
  private final Camera camera = new Camera();

  public CameraControlApiSetUpTest() {
    super("dev.flutter.pigeon.camerax_android.CameraControlApi.");
  }

  /** The device part: a camera that accepts zoom ratios up to 4 and focuses wherever asked. */
  private static final class Camera implements CameraControl {
    /**
     * Holds the last accepted ratio; a rejected request leaves it as it was, which the test checks
     * after sending 8.0.
     */
    float zoomRatio = 1f;

    /**
     * Returns a future that is already complete, so the host's reply path runs without waiting:
     * with a null failure the future holds the value, otherwise it fails with that exception.
     */
    private static <T> ListenableFuture<T> done(T value, Throwable failure) {
      ResolvableFuture<T> future = ResolvableFuture.create();
      if (failure == null) future.set(value); else future.setException(failure);
      return future;
    }

    @Override public ListenableFuture<Void> setZoomRatio(float ratio) {
      // Only ratios above 4 fail, so 4 itself is accepted; the failure is carried by the future
      // instead of being thrown from this method.
      if (ratio > 4f) return done(null, new IllegalArgumentException("Requested zoomRatio " + ratio + " is not within valid range"));
      zoomRatio = ratio;
      return done(null, null);
    }
    @Override public ListenableFuture<Void> enableTorch(boolean torch) { return done(null, null); }
    @Override public ListenableFuture<Void> setLinearZoom(float linearZoom) { return done(null, null); }
    @Override public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
      return done(FocusMeteringResult.create(true), null);
    }
    @Override public ListenableFuture<Void> cancelFocusAndMetering() { return done(null, null); }
    @Override public ListenableFuture<Integer> setExposureCompensationIndex(int index) { return done(index, null); }
  }

  @Test
  public void zoomAndFocusReachTheCameraAndAnswer() {
    CameraControlApiSetUp.INSTANCE.setUpCameraControlApi(messenger, new CameraControlHost(registrar));
    long id = registrar.getInstanceManager().identifierOf(camera);

    // A void call answers with a one-element list holding null; Arrays.asList is used because
    // List.of refuses null elements.
    assertEquals(Arrays.asList((Object) null), call("setZoomRatio", id, 2.5));
    assertEquals(2.5f, camera.zoomRatio, 0f);
    List<?> rejected = call("setZoomRatio", id, 8.0);
    // The error reply names ExecutionException, not the IllegalArgumentException set on the
    // future.
    assertEquals("ExecutionException", rejected.get(0));
    assertEquals(2.5f, camera.zoomRatio, 0f);

    // The reply carries an identifier, not the result object, so the result is looked up in the
    // instance manager before it is checked.
    List<?> focus = call("startFocusAndMetering", id, new PointData(0.5, 0.5, null), 3000L, false, 3L);
    Object result = registrar.getInstanceManager().getInstance((Long) focus.get(0));
    assertEquals(true, ((FocusMeteringResult) result).isFocusSuccessful());
  }
}
