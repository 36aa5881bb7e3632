// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine (not served): it
// holds the messenger, registers the generated plug-ins on creation as the engine does, and
// hands them the activity and its new intents. No Dart code runs.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import app.interop.FlutterPluginsRegister;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.NewIntentListener;
import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
  private final DartExecutor dartExecutor = new DartExecutor();
  private final Context context;
  private final List<FlutterPlugin> plugins = new ArrayList<>();
  private final List<NewIntentListener> newIntentListeners = new ArrayList<>();
  private Activity activity;

  public FlutterEngine(Context context) {
    this.context = context.getApplicationContext();
    FlutterPluginsRegister.registerPlugins(this);
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public Plugins getPlugins() {
    return new Plugins();
  }

  /** The engine's plug-in registry. */
  public final class Plugins {
    public void add(FlutterPlugin plugin) {
      // No duplicate check here: the engine's registry skips a plug-in whose class was already
      // added, while this stub attaches it a second time.
      plugins.add(plugin);
      plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, dartExecutor));
      if (activity != null && plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }
  }

  private final ActivityPluginBinding activityBinding = new ActivityPluginBinding() {
    @Override
    public Activity getActivity() {
      return activity;
    }

    @Override
    public void addOnNewIntentListener(NewIntentListener listener) {
      newIntentListeners.add(listener);
    }
  };

  /** What the engine's activity does when it starts: the activity-aware plug-ins get it. */
  public void attachToActivity(Activity activity) {
    this.activity = activity;
    for (FlutterPlugin plugin : plugins) {
      if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
  }

  /** What the engine's activity does with Activity.onNewIntent. */
  public void onNewIntent(Intent intent) {
    for (NewIntentListener listener : new ArrayList<>(newIntentListeners)) {
      if (listener.onNewIntent(intent)) return;
    }
  }
}
