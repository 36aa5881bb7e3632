// Stand-in for io.flutter.plugins.GeneratedPluginRegistrant, the class the Flutter tool generates
// in the host app: it adds the app's plug-ins to the engine.
package io.flutter.plugins;

import app.deeplink.DeepLinkPlugin;
import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    // The generated class catches and logs each plug-in's failure.
    flutterEngine.getPlugins().add(new DeepLinkPlugin());
  }
}
