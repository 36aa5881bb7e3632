/*
 * Registers Flutter plugins with an engine by looking up the static registerWith(FlutterEngine)
 * method on GeneratedPluginRegistrant through reflection and calling it. Any exception from the
 * lookup or the call is logged twice and swallowed, which leaves the engine without those plugins.
 */
package app.interop;

import android.util.Log;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.lang.reflect.Method;

import io.flutter.embedding.engine.FlutterEngine;

public abstract class FlutterPluginsRegister {

  public static void registerPlugins(FlutterEngine flutterEngine) {
    try {
      Method registrationMethod = GeneratedPluginRegistrant.class.getDeclaredMethod("registerWith", FlutterEngine.class);
      // The receiver is null because registerWith is static.
      registrationMethod.invoke(null, flutterEngine);
    } catch (Exception e) {
      Log.e("GeneratedPluginsRegister",
          "Tried to automatically register plugins with FlutterEngine ("
              + flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.");
      Log.e("GeneratedPluginsRegister", "Received exception while registering", e);
    }
  }
}
