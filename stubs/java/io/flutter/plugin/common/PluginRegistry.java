// Stand-in for the Flutter embedding's io.flutter.plugin.common.PluginRegistry (not served):
// the listener interface the plug-ins implement.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
  interface NewIntentListener {
    boolean onNewIntent(Intent intent);
  }
}
