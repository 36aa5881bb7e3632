/*
 * Keeps one object across configuration changes: onCreate marks the fragment retained, so the same
 * instance and its value survive a rotation.
 */
package app.retained;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A fragment without a view, kept across configuration changes, that keeps the chat screens'
 * SDK objects (ChatConfig, SdkAppInfo) for their host.
 */
public final class RetainedStateFragment extends Fragment {
    public Object value;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
