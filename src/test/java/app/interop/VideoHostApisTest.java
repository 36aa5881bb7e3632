/*
 * Drives the camera provider and video recording host APIs through their channels. The set-up
 * registers every API on one messenger, most of them with one shared CameraHostApi. One test lists
 * the available cameras and fails to bind any of them. The other builds a pipeline in order:
 * quality selector, recorder, video capture, pending recording, then recording. Each step takes
 * the object made by the step before, and the test then pauses and stops the recording.
 */
package app.interop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.video.PendingRecording;
import androidx.camera.video.Quality;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoRecordEvent;
import androidx.core.util.Consumer;
import app.codec.ChannelTestBase;
import app.messaging.VideoCaptureHost;
import camera.api.CameraHostApi;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera provider and the recorder through their channels (this machine has no camera). */
@RunWith(RobolectricTestRunner.class)
public class VideoHostApisTest extends ChannelTestBase {
  public VideoHostApisTest() {
    super("dev.flutter.pigeon.camera_android_camerax.");
  }

  @Before
  public void setUp() {
    CameraHostApi api = new CameraHostApi(registrar);
    ProcessCameraProviderApi.INSTANCE.setUp(messenger, api);
    RecorderChannels.INSTANCE.setUp(messenger, api);
    QualitySelectorApi.INSTANCE.setUp(messenger, api);
    PendingRecordingApi.INSTANCE.setUp(messenger, api);
    VideoCaptureApiKt.setUp(messenger, new VideoCaptureHost(registrar));
    RecordingChannels.INSTANCE.setUp(messenger, api);
  }

  @Test
  public void providerListsNoCameraAndCannotBindOne() {
    // getInstance answers with the provider itself, which is then passed back as the first
    // argument of later calls.
    Object provider = call("ProcessCameraProvider.getInstance").get(0);
    // An empty list inside the reply list: no camera is available.
    assertEquals(List.of(List.of()), call("ProcessCameraProvider.getAvailableCameraInfos", provider));
    // The owner is set on the registrar before binding, because the bind call itself takes no
    // owner argument.
    registrar.setLifecycleOwner(Robolectric.buildActivity(ComponentActivity.class).setup().get());
    List<?> bind = call("ProcessCameraProvider.bindToLifecycle", provider, CameraSelector.DEFAULT_BACK_CAMERA, List.of());
    // The back camera selector matches no camera, so binding comes back as an error reply.
    assertEquals("IllegalArgumentException", bind.get(0));
    assertEquals(Arrays.asList((Object) null), call("ProcessCameraProvider.unbindAll", provider));
  }

  /** Quality selector, recorder, video capture and pending recording, each made from the one before. */
  @Test
  public void videoPipelineIsBuiltThroughTheChannels() {
    // The third argument is sent as null; the selector is stored under identifier 19.
    assertEquals(Arrays.asList((Object) null), call("QualitySelector.from", 19L, Quality.HD, null));
    Object selector = registrar.getInstanceManager().getInstance(19L);
    // The values given to the constructor come back from the getters, and the selector comes back
    // as the same object.
    assertEquals(Arrays.asList((Object) null), call("Recorder.pigeon_defaultConstructor", 20L, 1L, 4_000_000L, selector));
    Object recorder = registrar.getInstanceManager().getInstance(20L);
    assertEquals(List.of(1L), call("Recorder.getAspectRatio", recorder));
    assertEquals(List.of(4_000_000L), call("Recorder.getTargetVideoEncodingBitRate", recorder));
    assertEquals(List.of(selector), call("Recorder.getQualitySelector", recorder));

    assertEquals(Arrays.asList((Object) null), call("VideoCapture.withOutput", 21L, recorder));
    assertEquals(List.of(recorder), call("VideoCapture.getOutput", registrar.getInstanceManager().getInstance(21L)));

    // The file path is sent as a plain string, and the reply holds a PendingRecording.
    Object pending = call("Recorder.prepareRecording", recorder, "/tmp/clip.mp4").get(0);
    assertTrue(pending instanceof PendingRecording);
    // asPersistentRecording answers with the same pending recording, so these calls can be
    // chained.
    assertEquals(List.of(pending), call("PendingRecording.asPersistentRecording", pending));
    // recording sound needs the RECORD_AUDIO permission, which the app has not been granted
    assertEquals("SecurityException", call("PendingRecording.withAudioEnabled", pending, false).get(0));

    // no camera feeds the recorder, so the recording waits for frames and no event comes
    Consumer<VideoRecordEvent> listener = event -> { };
    Object recording = call("PendingRecording.start", pending, listener).get(0);
    assertTrue(recording instanceof Recording);
    assertEquals(Arrays.asList((Object) null), call("Recording.pause", recording));
    assertEquals(Arrays.asList((Object) null), call("Recording.stop", recording));
  }
}
