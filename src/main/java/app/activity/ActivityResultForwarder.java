/*
 * Implements the plugin activity-result callback for a RegistrationScope. Each result's request
 * code, result code and Intent go unchanged to the scope's static dispatch method, and its boolean
 * comes back as the callback's return value.
 */
package app.activity;

import plugin.ActivityResultListener;

import android.content.Intent;

public final class ActivityResultForwarder
implements ActivityResultListener {
    public final RegistrationScope listener;

    public ActivityResultForwarder(RegistrationScope registrationScope) {
        this.listener = registrationScope;
    }

    @Override
    public final boolean onActivityResult(int n, int n2, Intent intent) {
        RegistrationScope registrationScope = this.listener;
        return RegistrationScope.dispatchActivityResult(registrationScope, n, n2, intent);
    }
}
