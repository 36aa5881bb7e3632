/*
 * Exercises the CameraControllerApi channels end to end. Before each test the host API is
 * registered and controller 7 is created with a real activity as its owner. The tests then set and
 * read controller settings, enabled use cases and the analyzer by message. Identifiers sent on the
 * channel address objects in the registrar's instance manager, so an identifier that was never
 * created, such as 99, must produce an error reply.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Size;
import androidx.activity.ComponentActivity;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import app.webview.CameraControllerHost;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's part: the messenger, the setUp call with the host API, and messages from the other side. */
@RunWith(RobolectricTestRunner.class)
public class CameraControllerApiSetUpTest extends ChannelTestBase {
  public CameraControllerApiSetUpTest() {
    super("dev.flutter.pigeon.camerax_android.CameraControllerApi.");
  }

  @Before
  public void setUp() {
    // Registration must come before any call(); without a handler no reply arrives, and call()
    // waits out its retries and returns null.
    CameraControllerApiSetUp.INSTANCE.setUpCameraControllerApi(messenger, new CameraControllerHost(registrar));
    // setup() takes the activity through to resumed; its identifier is then passed as the
    // controller's owner in initialize.
    ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
    assertEquals(Arrays.asList((Object) null),
        call("initialize", 7L, registrar.getAndroidContext(), new CameraOptions(null, null), registrar.getInstanceManager().identifierOf(owner)));
  }

  @Test
  public void settingsSetThroughTheChannelsReadBack() {
    assertEquals(Arrays.asList((Object) null), call("setImageCaptureFlashMode", 7L, 1L));
    // Each getter answers with what the setter stored, decoded as an Integer: List.of(1) matches
    // it, while a Long 1 would not be equal.
    assertEquals(List.of(1), call("getImageCaptureFlashMode", 7L));
    assertEquals(Arrays.asList((Object) null), call("setImageCaptureMode", 7L, 0L));
    assertEquals(List.of(0), call("getImageCaptureMode", 7L));
    assertEquals(Arrays.asList((Object) null), call("setImageAnalysisOutputImageFormat", 7L, 2L));
    assertEquals(List.of(2), call("getImageAnalysisOutputImageFormat", 7L));
  }

  @Test
  public void enabledUseCasesGoThroughTheCaptureModes() {
    // The test expects the value 5 to enable image capture and video capture but to leave analysis
    // off.
    assertEquals(Arrays.asList((Object) null), call("setEnabledUseCases", 7L, 5));
    assertEquals(List.of(true), call("isImageCaptureEnabled", 7L));
    assertEquals(List.of(false), call("isImageAnalysisEnabled", 7L));
    assertEquals(List.of(true), call("isVideoCaptureEnabled", 7L));
  }

  @Test
  public void analyzerIsHandedToTheController() {
    int[] asked = new int[1];
    // The analyzer counts calls to getDefaultTargetResolution, which shows the controller read it
    // when the analyzer was set; analyze closes each image so that no frame is held.
    ImageAnalysis.Analyzer analyzer = new ImageAnalysis.Analyzer() {
      @Override public void analyze(ImageProxy image) { image.close(); }
      @Override public Size getDefaultTargetResolution() { asked[0]++; return new Size(640, 480); }
    };
    // The analyzer is registered first, so its identifier can travel inside ImageAnalyzerData
    // together with controller 7.
    long analyzerId = registrar.getInstanceManager().identifierOf(analyzer);
    assertEquals(Arrays.asList((Object) null), call("setImageAnalysisAnalyzer", new ImageAnalyzerData(7L, analyzerId)));
    assertTrue(asked[0] > 0);
  }

  @Test
  public void unknownControllerGetsTheErrorReply() {
    // 99 was never registered, so the lookup fails; the error reply lists the exception's simple
    // name, its toString, and a details string that starts with the cause and the stack trace.
    List<?> reply = call("getImageCaptureFlashMode", 99L);
    assertEquals("IllegalArgumentException", reply.get(0));
    assertEquals("java.lang.IllegalArgumentException: No CameraController with identifier 99", reply.get(1));
    assertTrue(((String) reply.get(2)).startsWith("Cause: null, Stacktrace: "));
  }
}
