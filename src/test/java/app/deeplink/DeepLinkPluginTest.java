/*
 * Checks that links from VIEW intents reach the deep link event channel in the order they arrive.
 * A handler on the other side of a real engine's executor collects each decoded envelope. The
 * activity is created with a VIEW intent before anyone listens, the listen call follows, and then
 * two more intents arrive, only one of which is a VIEW.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkPluginTest {
  /**
   * Builds a VIEW intent for the link with a referrer extra; the test expects only the link's
   * string, without the referrer, to reach the stream.
   */
  private static Intent view(String link) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(link))
        .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.example.mail"));
  }

  /** The launch link waits for a listener; later VIEW intents follow it; other actions are dropped. */
  @Test
  public void viewIntentLinksReachTheEventStream() {
    FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
    BinaryMessenger dart = engine.getDartExecutor().getDartSide();
    StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
    List<Object> events = new ArrayList<>();
    dart.setMessageHandler("analytics/deep_link_events", (message, reply) -> events.add(codec.decodeEnvelope(message)));

    // The launch intent arrives before listen is sent, so its link has to be held until then in
    // order to appear first in the events.
    Activity activity = Robolectric.buildActivity(Activity.class, view("mediteletmoi://pass/42")).create().get();
    engine.attachToActivity(activity);
    dart.send("analytics/deep_link_events", codec.encodeMethodCall(new MethodCall("listen", null)));
    // A MAIN intent carries no link, so it adds nothing to the events.
    engine.onNewIntent(new Intent(Intent.ACTION_MAIN));
    engine.onNewIntent(view("https://apps.operator.example/recharge"));

    assertEquals(List.of("mediteletmoi://pass/42", "https://apps.operator.example/recharge"), events);
  }
}
